/*
 * Stand-in for the ad network SDK's entry point: keeps the app id that it is started with and runs
 * the network's background work.
 */
package com.fyber;

import com.fyber.config.LiveConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Fyber {
    private static volatile String appId;
    private static final Configs configs = new Configs();

    private Fyber() {
    }

    /**
     * The security token signs the network's own server requests, which this stand-in does not make.
     */
    public static void start(String appId, String securityToken) {
        Fyber.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static Configs getConfigs() {
        return configs;
    }

    public static final class Configs {
        private final ExecutorService executor = Executors.newCachedThreadPool();
        // no redirect URL is configured
        private final LiveConfig liveConfig = new LiveConfig(null);

        public <T> Future<T> submit(Callable<T> task) {
            return executor.submit(task);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }

        public LiveConfig getLiveConfig() {
            return liveConfig;
        }
    }
}
