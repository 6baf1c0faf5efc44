package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FutureUtils {

    private FutureUtils() {
    }

    /**
     * Completes when the given future does, or fails with a TimeoutException when the time runs
     * out first. The given future is never cancelled, so a late result still reaches its listeners.
     */
    public static <V> ListenableFuture<V> wrapTimeout(ListenableFuture<V> future, ScheduledExecutorService executor, long time, TimeUnit unit) {
        // nonCancellationPropagating keeps the timeout's cancel from reaching the original future;
        // without it a timeout would cancel the fetch itself.
        return Futures.withTimeout(Futures.nonCancellationPropagating(future), time, unit, executor);
    }
}
