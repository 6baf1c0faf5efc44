package com.heyzap.common.net;

import android.content.Context;

import com.heyzap.http.TextHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public final class APIClient {
    private static final AsyncHttpClient asyncClient = new AsyncHttpClient();
    // A handler made on a thread without a Looper is synchronous, and only this client accepts it.
    private static final AsyncHttpClient syncClient = new SyncHttpClient();

    private APIClient() {
    }

    /**
     * A synchronous handler blocks this call until its response is handled; an asynchronous one
     * returns at once.
     */
    public static void get(Context context, String url, TextHttpResponseHandler handler) {
        (handler.getUseSynchronousMode() ? syncClient : asyncClient).get(context, url, handler);
    }
}
