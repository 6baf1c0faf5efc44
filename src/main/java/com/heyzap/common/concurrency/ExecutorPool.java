package com.heyzap.common.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one scheduled executor that the SDK shares for listeners, polls and retries.
 */
public final class ExecutorPool {
    /**
     * Four threads shared by every caller, so a blocking task here delays everyone's polls and
     * retries.
     */
    private static final ScheduledExecutorService instance = Executors.newScheduledThreadPool(4);

    private ExecutorPool() {
    }

    public static ScheduledExecutorService getInstance() {
        return instance;
    }
}
