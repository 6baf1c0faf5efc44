package com.heyzap.internal;

import android.util.Log;

/**
 * Messages meant for the app's developer, such as a misused API.
 */
public final class DevLogger {

    private DevLogger() {
    }

    public static void warn(String message) {
        // Tagged as the SDK tag plus "Dev", so these can be filtered apart.
        Log.w(Logger.TAG + "Dev", message);
    }
}
