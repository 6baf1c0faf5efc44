/*
 * Stand-in for the ad network SDK's logger, written to android.util.Log.
 */
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {

    private FyberLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
