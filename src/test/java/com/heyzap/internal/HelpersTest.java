/*
 * Checks three concurrency helpers: the retry manager under an exponential and a fixed-list
 * schedule, the future timeout wrapper, and the process-wide fetch lock. Retries run on an
 * executor that records each delay it is asked for and runs the task at once, so the recorded
 * delays show the schedule without any real waiting.
 */
package com.heyzap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.ListenableFuture;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.wrapper.FetchLock;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HelpersTest {
    private final List<Long> delays = new CopyOnWriteArrayList<Long>();
    // records each delay that it is asked to wait, and runs the task at once
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
        @Override
        public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
            delays.add(unit.toMillis(delay));
            return super.schedule(task, 0, unit);
        }
    };

    /** Runs the task until it has run the given number of times or is cancelled. */
    private int runs(RetryManager.Schedule schedule, final int wanted, final CountDownLatch cancelled) throws Exception {
        // Each run counts down and asks for a retry only while counts remain, so the last wanted
        // run ends the chain.
        final CountDownLatch done = new CountDownLatch(wanted);
        new RetryManager(new RetryManager.RetryableTask() {
            @Override
            public void run() {
                done.countDown();
                if (done.getCount() > 0) retry();
            }

            @Override
            public void onCancelled() {
                cancelled.countDown();
            }
        }, schedule, executor).start();
        // When the schedule runs out first, the latch never reaches zero, and this returns after
        // two seconds with the runs made so far.
        done.await(2, TimeUnit.SECONDS);
        return wanted - (int) done.getCount();
    }

    @Test
    public void retrySchedules() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        // Four runs take three retries; doubling from 2 seconds, these wait 2, 4 and 8 seconds,
        // recorded in milliseconds.
        assertEquals(4, runs(new RetryManager.ExponentialSchedule(2.0, 2, TimeUnit.SECONDS), 4, cancelled));
        assertEquals(Arrays.asList(2000L, 4000L, 8000L), delays);

        delays.clear();
        // Two listed delays allow two retries, after 1 and 3 seconds, so of ten wanted runs only
        // three happen; the third retry request ends in cancellation instead.
        assertEquals(3, runs(new RetryManager.CustomArraySchedule(Arrays.asList(1, 3)), 10, cancelled));
        assertTrue(cancelled.await(2, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1000L, 3000L), delays);
    }

    @Test
    public void wrapTimeoutEndsAtTheTimeOrWithTheFutureAndCancelsNothing() throws Exception {
        SettableFuture<String> slow = SettableFuture.create();
        ListenableFuture<String> wrapped = FutureUtils.wrapTimeout(slow, executor, 50, TimeUnit.MILLISECONDS);
        try {
            wrapped.get(2, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof TimeoutException);
        }
        // The timeout fails only the wrapper: the inner future is neither cancelled nor completed,
        // so set still succeeds.
        assertFalse(slow.isCancelled());
        assertTrue(slow.set("late"));

        SettableFuture<String> fast = SettableFuture.create();
        wrapped = FutureUtils.wrapTimeout(fast, executor, 10, TimeUnit.SECONDS);
        fast.set("ad");
        assertEquals("ad", wrapped.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void fetchLockIsHeldByOneTypeUntilItLapses() {
        // The lock is static state shared by every test, so it is cleared first.
        FetchLock.lock.set(null);
        assertTrue(FetchLock.attemptLock(FetchLock.LockType.BANNER));
        assertFalse(FetchLock.attemptLock(FetchLock.LockType.INTERSTITIAL));
        assertFalse(FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL));
        assertTrue(FetchLock.isLocked(FetchLock.LockType.BANNER));

        // An expiry in the past makes the banner's hold lapse, so another type may take the lock,
        // release it and leave none active.
        FetchLock.lockExpiresAt = System.currentTimeMillis() - 1;
        assertTrue(FetchLock.attemptLock(FetchLock.LockType.INTERSTITIAL));
        assertTrue(FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL));
        assertNull(FetchLock.getActiveLock());
    }
}
