package com.heyzap.internal;

import android.content.Context;

import org.apache.http.Header;

/**
 * Handles the headers of the SDK's server responses; for now it logs them.
 */
public class HeaderActions {

    /**
     * The context is accepted but not kept.
     */
    public HeaderActions(Context context) {
    }

    public void onHeaders(Header[] headers) {
        // a failed connection brings no headers
        if (headers == null) return;
        // One debug line per header.
        for (Header header : headers) {
            Logger.debug("Response header " + header.getName() + ": " + header.getValue());
        }
    }
}
