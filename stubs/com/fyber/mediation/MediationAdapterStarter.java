/*
 * Stand-in for the class that the mediation annotation processor generates in an app's build. It
 * starts the MediationAdapter classes that ServiceLoader finds on the class path (the SDK ships
 * none), keyed by their class's simple name less "MediationAdapter".
 */
package com.fyber.mediation;

import android.app.Activity;

import com.heyzap.common.concurrency.SettableFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Future;

public final class MediationAdapterStarter {
    public static final SettableFuture<Boolean> delayedAdaptersInitialzedFuture = SettableFuture.create();

    private MediationAdapterStarter() {
    }

    private static ServiceLoader<MediationAdapter> adapters() {
        return ServiceLoader.load(MediationAdapter.class, MediationAdapter.class.getClassLoader());
    }

    public static int getAdaptersCount() {
        int count = 0;
        for (MediationAdapter ignored : adapters()) {
            count++;
        }
        if (count == 0) {
            delayedAdaptersInitialzedFuture.set(true);
        }
        return count;
    }

    public static Map<String, MediationAdapter> startAdapters(Activity activity, Future<?> redirectFuture) {
        Map<String, MediationAdapter> started = new HashMap<String, MediationAdapter>();
        for (MediationAdapter adapter : adapters()) {
            started.put(adapter.getClass().getSimpleName().replace("MediationAdapter", ""), adapter);
        }
        delayedAdaptersInitialzedFuture.set(true);
        return started;
    }
}
