/*
 * Bridges a Guava listener to a FutureHandler. Once the future is done, the handler runs on the
 * given executor and gets either the value or the exception.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Executor;

/**
 * A listenable future that can also hand its outcome to a FutureHandler.
 */
public abstract class AbstractFuture<V> extends com.google.common.util.concurrent.AbstractFuture<V> {

    public <T> void addHandler(final FutureHandler<V, T> handler, Executor executor) {
        addListener(new Runnable() {
            @Override
            public void run() {
                V value;
                try {
                    // This does not block, because listeners run only after completion. Failure or
                    // cancellation throws here, and the handler then gets a null value.
                    value = Futures.getDone(AbstractFuture.this);
                } catch (Exception e) {
                    handler.handle(null, e);
                    return;
                }
                handler.handle(value, null);
            }
        }, executor);
    }
}
