package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heyzap.wrapper.FetchLock;
import com.heyzap.wrapper.credentials.CredentialsLocator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer();
    }

    /** Shows the ad that display() started a screen for, taps it and closes it. */
    private static void showTapAndClose(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HeyzapInterstitialActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HeyzapInterstitialActivity.class, started).setup().get();
        screen.findViewById(android.R.id.text1).performClick();
        screen.findViewById(android.R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startFetchesThenDisplayShowsClickAndCloseThenRefetches() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final TestSupport.Events events = new TestSupport.Events();
        InterstitialAd.setOnStatusListener(events);
        HeyzapAds.start(host, 0);
        await(() -> events.has("available default"));
        assertTrue(InterstitialAd.isAvailable());

        events.list.clear();
        InterstitialAd.display(host);
        showTapAndClose(host);
        assertEquals(Arrays.asList("show default", "audioStarted", "click default", "hide default", "audioFinished"), events.list.subList(0, 5));
        await(InterstitialAd::isAvailable);
    }

    @Test
    public void displayNeedsNetworkAndAnAdAndFetchesWaitForTheLockAndFlagOne() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final TestSupport.Events events = new TestSupport.Events();
        InterstitialAd.setOnStatusListener(events);
        final CredentialsLocator locator = new CredentialsLocator(host);
        HeyzapAds.start(host, 1);
        await(() -> locator.locateLocal() != null);
        if (InterstitialAd.isAvailable()) {
            InterstitialAd.display(host);
        }
        events.list.clear();
        InterstitialAd.display(host);
        assertEquals(Arrays.asList("failedToShow default"), events.list);
        // flag 1: no fetch at start
        TestSupport.idleFor(1000);
        assertFalse(InterstitialAd.isAvailable());

        InterstitialAd.fetch();
        await(InterstitialAd::isAvailable);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        events.list.clear();
        InterstitialAd.display(host);
        assertEquals(Arrays.asList("failedToShow default"), events.list);
        assertTrue(InterstitialAd.isAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // flag 1: no fetch after a display
        InterstitialAd.display(host);
        showTapAndClose(host);
        TestSupport.idleFor(1000);
        assertFalse(InterstitialAd.isAvailable());

        assertTrue(FetchLock.attemptLock(FetchLock.LockType.BANNER));
        InterstitialAd.fetch();
        TestSupport.idleFor(500);
        assertFalse(InterstitialAd.isAvailable());
        FetchLock.attemptUnlock(FetchLock.LockType.BANNER);
        await(InterstitialAd::isAvailable);
    }
}
