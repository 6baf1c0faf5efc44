package com.heyzap.wrapper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.heyzap.common.concurrency.AbstractFuture;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureHandler;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;

/**
 * Holds one fetched ad and runs the fetch that fills it. Fetches asked for before onStart() are
 * held until then.
 */
public abstract class AbstractFetchWrapper<T> {
    /**
     * At most one ad. While it is set, ensureFetchQueued starts no fetch.
     */
    private CachedAd<T> cachedAd;
    // the future handed out for the fetch that is held or in progress
    private SettableFuture<CachedAd<T>> queued;
    private boolean started;
    private boolean fetching;

    /**
     * Starts one fetch. Its future gets the ad, or null when none could be had.
     */
    public abstract AbstractFuture<CachedAd<T>> fetch();

    /**
     * Returns an already-done future when an ad is cached. Otherwise every caller until the fetch
     * ends gets the same queued future.
     */
    public synchronized ListenableFuture<CachedAd<T>> ensureFetchQueued() {
        if (cachedAd != null) {
            return Futures.immediateFuture(cachedAd);
        }
        if (queued == null) {
            queued = SettableFuture.create();
        }
        startQueuedFetch();
        return queued;
    }

    public synchronized void onStart() {
        started = true;
        startQueuedFetch();
    }

    private void startQueuedFetch() {
        // Before onStart, with nothing asked for, or while a fetch runs, nothing starts and the
        // queued future keeps waiting.
        if (!started || queued == null || fetching) {
            return;
        }
        fetching = true;
        // Captured, because the handler clears queued before it sets the result.
        final SettableFuture<CachedAd<T>> result = queued;
        fetch().addHandler(new FutureHandler<CachedAd<T>, Void>() {
            @Override
            public Void handle(CachedAd<T> ad, Exception exception) {
                synchronized (AbstractFetchWrapper.this) {
                    // A null ad leaves any cached ad in place.
                    if (ad != null) {
                        cachedAd = ad;
                    }
                    queued = null;
                    // Cleared together, so the next ensureFetchQueued starts a new fetch.
                    fetching = false;
                }
                // Set after leaving the lock, so the future's listeners run without the wrapper's
                // lock held.
                result.set(ad);
                return null;
            }
        }, ExecutorPool.getInstance());
    }

    public synchronized CachedAd<T> getCachedAd() {
        return cachedAd;
    }

    /**
     * Takes the ad out; a second call returns null.
     */
    public synchronized CachedAd<T> consumeCachedAd() {
        CachedAd<T> ad = cachedAd;
        cachedAd = null;
        return ad;
    }

    /**
     * Told when the display of a consumed ad has ended. Nothing waits on a display, so the next
     * fetch can start at once.
     */
    public void onDisplayCompleted() {
        Logger.debug(getClass() + " display completed");
    }
}
