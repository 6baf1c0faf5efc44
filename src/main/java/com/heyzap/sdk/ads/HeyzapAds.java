/*
 * Starts the SDK. start stores the flags and application context, marks the scanner's
 * initialisation as started, and starts the mediation coordinator before it looks up credentials.
 * Saved credentials are used at once; otherwise the remote lookup's handler supplies them on a
 * pool thread. onCredentials publishes them and then starts Fyber and both ad classes, in that
 * order. isTagDisabled and getRetrySchedule read the published credentials and fall back to
 * defaults while there are none.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.fyber.Fyber;
import com.fyber.mediation.MediationCoordinator;
import com.fyber.mediation.test.data.MediationStatusScanner;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureHandler;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.wrapper.credentials.Credentials;
import com.heyzap.wrapper.credentials.CredentialsLocator;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the SDK: fetches its credentials, starts the ad network with them, then the ad classes.
 */
public final class HeyzapAds {
    // seconds between fetch attempts when the credentials carry no schedule
    private static final List<Integer> DEFAULT_RETRY_SCHEDULE = Arrays.asList(1, 2, 4, 8);

    /**
     * Set to the application context on each start, so the activity itself is not kept.
     */
    public static Context applicationContext;
    private static int flags;
    /**
     * Volatile because it is written on a pool thread and read on others. Readers copy it to a
     * local once, so their null check and its use see the same object.
     */
    private static volatile Credentials credentials;

    /**
     * A listener whose every callback does nothing.
     */
    public static final OnStatusListener stubStatusListener = new OnStatusListener() {
        public void onShow(String tag) {}
        public void onClick(String tag) {}
        public void onHide(String tag) {}
        public void onFailedToShow(String tag) {}
        public void onAvailable(String tag) {}
        public void onFailedToFetch(String tag) {}
        public void onAudioStarted() {}
        public void onAudioFinished() {}
    };

    public static final OnIncentiveResultListener stubIncentiveListener = new OnIncentiveResultListener() {
        public void onComplete(String tag) {}
        public void onIncomplete(String tag) {}
    };

    private HeyzapAds() {
    }

    /**
     * @param flags bits that change the SDK's behaviour; flag 1 turns off the automatic fetches.
     */
    public static void start(Activity activity, int flags) {
        HeyzapAds.flags = flags;
        applicationContext = activity.getApplicationContext();
        // Setting this before the coordinator starts closes the scanner's adapter list: the tests
        // show that later additions are ignored.
        MediationStatusScanner.initializationStarted = true;
        MediationCoordinator.instance.start(activity);

        CredentialsLocator locator = new CredentialsLocator(applicationContext);
        Credentials saved = locator.locateLocal();
        // The remote lookup runs either way, so that the saved copy is refreshed.
        SettableFuture<Credentials> remote = locator.locate();
        // When a saved copy exists, nothing here handles the remote result, so onCredentials runs
        // once for each start call.
        if (saved != null) {
            onCredentials(saved);
        } else {
            remote.addHandler(new FutureHandler<Credentials, Void>() {
                @Override
                public Void handle(Credentials value, Exception exception) {
                    // Runs on an ExecutorPool thread, not on the caller's thread.
                    onCredentials(value);
                    return null;
                }
            }, ExecutorPool.getInstance());
        }
    }

    private static void onCredentials(Credentials found) {
        credentials = found;
        Fyber.start(found.appId, found.securityToken);
        InterstitialAd.start();
        IncentivizedAd.start();
    }

    public static boolean isFlagSet(int flag) {
        // Every bit of flag must be set. With flags 3 and flag 1, 3 & 1 = 1 gives true; with flags
        // 2, 2 & 1 = 0 gives false. A flag of 0 is always true.
        return (flags & flag) == flag;
    }

    public static boolean isTagDisabled(String tag) {
        Credentials current = credentials;
        // False for a null tag and before any credentials arrive.
        return tag != null && current != null && current.disabledTags.contains(tag);
    }

    public static List<Integer> getRetrySchedule() {
        Credentials current = credentials;
        // Without a schedule, the default 1, 2, 4, 8 seconds becomes delays of 1000, 2000, 4000
        // and 8000 ms in CustomArraySchedule, then -1.
        return current != null && current.retrySchedule != null ? current.retrySchedule : DEFAULT_RETRY_SCHEDULE;
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }
}
