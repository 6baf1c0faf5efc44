/*
 * Stand-in for the ad network SDK's redirect request: follows the live config's redirect URL in the
 * background and gives the address that it lands on.
 */
package com.fyber.network;

import android.app.Activity;

import com.fyber.Fyber;
import com.fyber.config.LiveConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class RedirectRequest {

    private RedirectRequest() {
    }

    public static Future<String> execute(final LiveConfig liveConfig, Activity activity) {
        return Fyber.getConfigs().submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(liveConfig.getRedirectUrl()).openConnection();
                try {
                    connection.getResponseCode();
                    return connection.getURL().toString();
                } finally {
                    connection.disconnect();
                }
            }
        });
    }
}
