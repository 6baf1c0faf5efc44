package com.heyzap.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task, and runs it again after the schedule's next delay each time the task asks to retry.
 * When the schedule has no delay left, the task is told it was cancelled instead.
 */
public class RetryManager {
    private final RetryableTask task;
    private final Schedule schedule;
    private final ScheduledExecutorService executor;

    public RetryManager(RetryableTask task, Schedule schedule, ScheduledExecutorService executor) {
        this.task = task;
        this.schedule = schedule;
        this.executor = executor;
        // Links the task to this manager; without it the task's retry() throws
        // NullPointerException. A later manager for the same task replaces the link.
        task.retryManager = this;
    }

    public void start() {
        // The first trial uses no schedule entry: it runs at once, on this thread or, for a UI
        // task, posted to the main thread.
        task.run();
    }

    private void retry() {
        long delay = schedule.nextDelayMillis();
        // Any negative delay ends the chain. ExponentialSchedule with a positive first delay and
        // factor never returns one, so that chain never ends by itself.
        if (delay < 0) {
            task.onCancelled();
            return;
        }
        // The same task object is rescheduled, so it must be able to run more than once.
        executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    public abstract static class RetryableTask implements Runnable {
        private RetryManager retryManager;

        public void retry() {
            retryManager.retry();
        }

        public void onCancelled() {
        }
    }

    /**
     * A task whose every run happens on the main thread.
     */
    public abstract static class UIThreadRetryableTask extends RetryableTask {

        public abstract void runOnUiThread();

        @Override
        public final void run() {
            // A new Handler each run. runOnUiThread always runs later on the main thread, never
            // inline, even when run() is called there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread();
                }
            });
        }
    }

    public interface Schedule {
        /**
         * The wait before the next run in milliseconds, or -1 when there is no next run.
         */
        long nextDelayMillis();
    }

    /**
     * first, first * factor, first * factor^2, ... without end.
     */
    public static class ExponentialSchedule implements Schedule {
        private final double factor;
        private double next;

        public ExponentialSchedule(double factor, long first, TimeUnit unit) {
            this.factor = factor;
            this.next = unit.toMillis(first);
        }

        @Override
        public synchronized long nextDelayMillis() {
            // Truncated to whole milliseconds; factor 1.5 with a first delay of 1 s gives 1000,
            // 1500, 2250, 3375.
            long delay = (long) next;
            next *= factor;
            return delay;
        }
    }

    /**
     * Each listed delay once, in seconds, then no more.
     */
    public static class CustomArraySchedule implements Schedule {
        private final List<Integer> delays;
        private int index = 0;

        public CustomArraySchedule(List<Integer> delays) {
            this.delays = delays;
        }

        @Override
        public synchronized long nextDelayMillis() {
            // [1, 2, 4, 8] gives 1000, 2000, 4000 and 8000 ms, then -1 on every later call. An
            // empty list ends the chain at the first retry.
            return index < delays.size() ? TimeUnit.SECONDS.toMillis(delays.get(index++)) : -1;
        }
    }
}
