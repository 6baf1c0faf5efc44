/*
 * Four log levels over android.util.Log, all under one tag.
 */
package com.heyzap.internal;

import android.util.Log;

/**
 * The SDK's own log, written to android.util.Log.
 */
public final class Logger {
    /**
     * Package-private so that DevLogger can build its own tag, "AdsSDKDev", from it.
     */
    static final String TAG = "AdsSDK";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
