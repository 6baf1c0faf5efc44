package com.heyzap.common.concurrency;

/**
 * A future that is completed by a call to set.
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    private SettableFuture() {
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<V>();
    }

    /**
     * Widened to public. A second set is ignored and returns false.
     */
    @Override
    public boolean set(V value) {
        return super.set(value);
    }
}
