/*
 * Robolectric tests of the mediation coordinator and the status scanner, which are both static
 * singletons shared across tests. Each test starts the coordinator on a new activity and waits for
 * its start future. The scanner's initializationStarted flag is cleared to register adapters and
 * configs, and set again to check that late additions are ignored.
 */
package com.fyber.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.fyber.ads.banners.NetworkBannerSize;
import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.banners.requests.BannerAdRequest;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.test.data.MediationStatus;
import com.fyber.mediation.test.data.MediationStatusScanner;
import com.fyber.mediation.test.data.NetworkStatus;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /** Registered for ServiceLoader in the test resources, as an app's build would. */
    public static class SampleNetworkMediationAdapter implements MediationAdapter {
        /**
         * Supports only banners. The test looks it up as "samplenetwork" and "SampleNetwork", and
         * both find it.
         */
        public boolean supportsAdType(int adType) { return adType == AdType.BANNER; }
        public RewardedVideoMediationAdapter getVideoMediationAdapter() { return null; }
        public InterstitialMediationAdapter getInterstitialMediationAdapter() { return null; }
        public BannerMediationAdapter getBannerMediationAdapter() { return null; }
        public String getVersion() { return "2.0"; }
    }

    /**
     * Waits at most 10 seconds for the start future, and get throws a TimeoutException past that.
     * The future's value must be true.
     */
    private static Activity start() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MediationCoordinator.instance.start(activity);
        assertTrue(MediationCoordinator.instance.getStartFuture().get(10, TimeUnit.SECONDS));
        return activity;
    }

    @Test
    public void coordinatorRoutesRewardedRequestsByNetworkName() throws Exception {
        Activity activity = start();
        assertTrue(MediationCoordinator.instance.isAdapterReady("FYBER", AdType.VIDEO));
        final List<Object> results = new ArrayList<Object>();
        HashMap<String, String> config = new HashMap<String, String>();
        // Each callback appends its network, version and result. "FYBER" is expected to report
        // "Fyber", "1.0" and Success. The unknown name is expected to report an empty version and
        // AdapterNotIntegrated. Both callbacks must have run before the assert.
        MediationCoordinator.instance.requestRewardedVideo(activity, "FYBER", config, (network, version, result, c) -> results.addAll(Arrays.asList(network, version, result)));
        MediationCoordinator.instance.requestRewardedVideo(activity, "Elsewhere", config, (network, version, result, c) -> results.addAll(Arrays.asList(network, version, result)));
        assertEquals(Arrays.asList("Fyber", "1.0", TPNVideoValidationResult.Success, "Elsewhere", "", TPNVideoValidationResult.AdapterNotIntegrated), results);
    }

    @Test
    public void scannerReportsLocalAdapterAndRemoteStatus() throws Exception {
        // Cleared so that the class name and configs below are accepted before start.
        MediationStatusScanner.initializationStarted = false;
        MediationStatusScanner.addAdapterByClassName("com.fyber.mediation.fyber.FyberMediationAdapter");
        MediationStatusScanner.setConfigs(Collections.singletonMap("fyber", Collections.<String, Object>singletonMap("placement", "1")));
        start();
        // Checks the report handed out by the future and a fresh scan alike.
        for (MediationStatus status : Arrays.asList(MediationStatusScanner.getMediationStatusFuture().get(10, TimeUnit.SECONDS), new MediationStatusScanner().scan())) {
            assertTrue(status.isConfigsReceived());
            // The Fyber row is expected to be last in the list.
            NetworkStatus fyber = status.getNetworkStatuses().get(status.getNetworkStatuses().size() - 1);
            assertEquals("Fyber", fyber.getName());
            assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(fyber.getLocalStatus(), fyber.getAdapterStatus(), fyber.getRemoteStatus()));
        }
        assertTrue(MediationStatusScanner.isIntegrated("FYBER"));
        // A network with no registered adapter is not integrated.
        assertFalse(MediationStatusScanner.isIntegrated("Vungle"));
    }

    @Test
    public void bannerSizesStartedAdaptersAndAddingDescriptions() throws Exception {
        Activity activity = start();
        List<NetworkBannerSize> sizes = Arrays.asList(new NetworkBannerSize("fyber", "320x50"), new NetworkBannerSize("Other", "300x250"), new NetworkBannerSize("FYBER", "728x90"));
        // Of the three entries, only the "FYBER" one's size is expected back; "fyber" and "Other"
        // are not.
        assertEquals(Arrays.asList("728x90"), MediationCoordinator.instance.requestBanner(activity, new BannerAdRequest("Fyber"), sizes).get().getSizes());
        // This sublist holds only the "Other" entry, so no size is expected.
        assertEquals(Collections.emptyList(), MediationCoordinator.instance.requestBanner(activity, new BannerAdRequest("Fyber"), sizes.subList(1, 2)).get().getSizes());
        assertTrue(MediationCoordinator.instance.isAdapterReady("samplenetwork", AdType.BANNER));
        assertEquals("2.0", MediationCoordinator.instance.getAdapterVersion("SampleNetwork"));

        MediationStatusScanner.initializationStarted = false;
        int rows = MediationStatusScanner.getAdapterClasses().size();
        try {
            // The second entry has no qualifiedName, so parsing throws. The first entry is kept
            // anyway, which leaves one row more than before.
            MediationStatusScanner.addAdaptersByJson("{\"adapters\": [{\"qualifiedName\": \"a.b.KeptMediationAdapter\"}, {\"name\": \"bad\"}]}");
            fail();
        } catch (JSONException expected) {
            assertEquals(rows + 1, MediationStatusScanner.getAdapterClasses().size());
        }
        // Once initialisation has started, neither late addition changes the count, which stays at
        // rows + 1.
        MediationStatusScanner.initializationStarted = true;
        MediationStatusScanner.addAdapterByClassName("a.b.LateMediationAdapter");
        MediationStatusScanner.addAdaptersByJson("{\"adapters\": [{\"qualifiedName\": \"a.b.LateMediationAdapter\"}]}");
        assertEquals(rows + 1, MediationStatusScanner.getAdapterClasses().size());
    }
}
