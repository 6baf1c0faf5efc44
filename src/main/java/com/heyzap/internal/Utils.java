/*
 * Static helpers for connectivity, the device maker and the package name.
 */
package com.heyzap.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so that case counts as
        // offline.
        return network != null && network.isConnected();
    }

    public static boolean isAmazon() {
        // Called on the constant, so a null MANUFACTURER gives false. "AMAZON" matches too.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
