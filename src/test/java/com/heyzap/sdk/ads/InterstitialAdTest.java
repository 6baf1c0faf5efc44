/*
 * Checks the interstitial's lifecycle: a start with flag 0 fetches at once, and display opens the
 * interstitial screen, whose tap and close give the show, click and hide events before a refetch.
 * With flag 1, neither the start nor a display fetches, display fails with no cached ad or no
 * network, and an explicit fetch waits while another ad type holds the fetch lock.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heyzap.wrapper.AbstractFetchWrapper;
import com.heyzap.wrapper.FetchLock;
import com.heyzap.wrapper.credentials.CredentialsLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends TestSupport {
    private final Activity host = Robolectric.setupActivity(Activity.class);
    private final Events events = new Events();

    @Before
    public void listen() {
        InterstitialAd.setOnStatusListener(events);
    }

    /** Shows the ad that display() started a screen for, taps it and closes it. */
    private void showTapAndClose() {
        // The next started activity must be the interstitial screen; building it from that intent
        // shows the cached ad.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HeyzapInterstitialActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HeyzapInterstitialActivity.class, started).setup().get();
        // Taps the ad's box, then its Close button, which should finish the screen.
        screen.findViewById(android.R.id.text1).performClick();
        screen.findViewById(android.R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startFetchesThenDisplayShowsClickAndCloseThenRefetches() throws Exception {
        HeyzapAds.start(host, 0);
        await(() -> events.has("available default"));
        assertTrue(InterstitialAd.isAvailable());

        events.list.clear();
        InterstitialAd.display(host);
        showTapAndClose();
        assertEquals(Arrays.asList("show default", "audioStarted", "click default", "hide default", "audioFinished"), events.list.subList(0, 5));
        await(InterstitialAd::isAvailable);

        // a cached ad that can't start is used up, and a new one is fetched
        AbstractFetchWrapper<?> wrapper = ReflectionHelpers.getStaticField(InterstitialAd.class, "interstitialFetchWrapper");
        ReflectionHelpers.setField(wrapper.getCachedAd().ad, "shown", true);
        events.list.clear();
        InterstitialAd.display(host);
        // The failure is the only event; the spent ad is dropped and a fresh fetch refills the
        // cache.
        assertEquals(Arrays.asList("failedToShow default"), events.list);
        await(InterstitialAd::isAvailable);
    }

    @Test
    public void displayNeedsNetworkAndAnAdAndFetchesWaitForTheLockAndFlagOne() throws Exception {
        final CredentialsLocator locator = new CredentialsLocator(host);
        HeyzapAds.start(host, 1);
        await(() -> locator.locateLocal() != null);
        // An ad left over from earlier tests would still be cached, so it is used up first; that
        // makes the next display find none.
        if (InterstitialAd.isAvailable()) {
            InterstitialAd.display(host);
        }
        events.list.clear();
        InterstitialAd.display(host);
        assertEquals(Arrays.asList("failedToShow default"), events.list);
        // flag 1: no fetch at start
        idleFor(1000);
        assertFalse(InterstitialAd.isAvailable());

        InterstitialAd.fetch();
        await(InterstitialAd::isAvailable);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, display refuses before using the ad, so the ad stays available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        events.list.clear();
        InterstitialAd.display(host);
        assertEquals(Arrays.asList("failedToShow default"), events.list);
        assertTrue(InterstitialAd.isAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // flag 1: no fetch after a display
        InterstitialAd.display(host);
        showTapAndClose();
        idleFor(1000);
        assertFalse(InterstitialAd.isAvailable());

        // Holding the lock as a banner makes the interstitial fetch wait; after half a second no
        // ad is there, and once the lock is released the waiting fetch completes.
        assertTrue(FetchLock.attemptLock(FetchLock.LockType.BANNER));
        InterstitialAd.fetch();
        idleFor(500);
        assertFalse(InterstitialAd.isAvailable());
        FetchLock.attemptUnlock(FetchLock.LockType.BANNER);
        await(InterstitialAd::isAvailable);
    }
}
