package com.heyzap.http;

/**
 * The response handler of the SDK's HTTP client, which reads the response body as text.
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}
