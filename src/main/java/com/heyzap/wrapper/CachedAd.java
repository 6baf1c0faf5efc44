package com.heyzap.wrapper;

/**
 * A fetched ad, waiting in a fetch wrapper's cache to be displayed.
 */
public class CachedAd<T> {
    /**
     * Public and final, so the value never changes after construction.
     */
    public final T ad;

    public CachedAd(T ad) {
        this.ad = ad;
    }
}
