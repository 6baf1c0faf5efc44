package com.heyzap.common.concurrency;

/**
 * Told the outcome of a future: the value when it succeeded, or the exception when it failed.
 */
public interface FutureHandler<V, T> {
    /**
     * Exactly one argument carries the outcome; addHandler ignores the returned value.
     */
    T handle(V value, Exception exception);
}
