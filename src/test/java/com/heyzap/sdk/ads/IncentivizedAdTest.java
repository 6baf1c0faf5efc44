/*
 * Checks the rewarded ad's path from fetch to result: display starts the rewarded screen for
 * result, and playing its video to the end or leaving by back decides the result code and the
 * complete or incomplete event. It also checks that custom params reach the screen's config and
 * that a tag disabled by the config server fails to show.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IncentivizedAdTest extends TestSupport {
    private final Activity host = Robolectric.setupActivity(Activity.class);
    private final Events events = new Events();

    @Before
    public void listen() {
        IncentivizedAd.setOnStatusListener(events);
        IncentivizedAd.setOnIncentiveResultListener(events);
    }

    /** Fetches an ad, displays it and gives the Intent that display started for result. */
    private Intent fetchAndDisplay() throws Exception {
        IncentivizedAd.fetch();
        await(IncentivizedAd::isAvailable);
        return display();
    }

    private Intent display() {
        IncentivizedAd.display(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The screen must be started for result with this request code.
        assertEquals(8214, started.requestCode);
        return started.intent;
    }

    /** Plays the video of the started screen, to its end or left by back, and gives its result. */
    private static int play(Intent started, boolean toTheEnd) throws Exception {
        // setup takes the screen through create, start and resume, which opens the video as a
        // dialog.
        final Activity screen = Robolectric.buildActivity(HeyzapIncentivizedActivity.class, started).setup().get();
        Dialog video = ShadowDialog.getLatestDialog();
        if (toTheEnd) {
            video.findViewById(android.R.id.text1).performClick();
        } else {
            video.onBackPressed();
        }
        // Finishing may follow on the looper, so the test polls rather than checking at once.
        await(screen::isFinishing);
        return shadowOf(screen).getResultCode();
    }

    @Test
    public void fetchDisplayAndWatchToTheEndRewards() throws Exception {
        HeyzapAds.start(host, 0);
        IncentivizedAd.fetch();
        await(() -> events.has("available default"));

        events.list.clear();
        assertEquals(Activity.RESULT_OK, play(display(), true));
        // Only the first five events are compared, because the refetch after the display may add
        // more.
        assertEquals(Arrays.asList("show default", "audioStarted", "hide default", "audioFinished", "complete default"), events.list.subList(0, 5));
        await(IncentivizedAd::isAvailable);
    }

    @Test
    public void backBeforeTheEndParamsAndDisabledTags() throws Exception {
        HeyzapAds.start(host, 0);
        assertEquals(Activity.RESULT_CANCELED, play(fetchAndDisplay(), false));
        assertTrue(events.has("incomplete default"));
        assertFalse(events.has("complete default"));

        // the refetch after that display was made before these params
        await(IncentivizedAd::isAvailable);
        IncentivizedAd.display(host);
        IncentivizedAd.addCustomParam("pub0", "level-3");
        // Of these two keys only pub0 reaches the screen's config; pub10 is dropped.
        IncentivizedAd.addCustomParam("pub10", "dropped");
        Map<?, ?> config = (Map<?, ?>) fetchAndDisplay().getSerializableExtra("config");
        assertEquals("level-3", config.get("pub0"));
        assertFalse(config.containsKey("pub10"));
        IncentivizedAd.clearCustomParams();
        config = (Map<?, ?>) fetchAndDisplay().getSerializableExtra("config");
        // Clearing the params leaves the next ad's config empty.
        assertTrue(config.isEmpty());

        // "blocked" is disabled in the config server's credentials
        IncentivizedAd.fetch();
        await(IncentivizedAd::isAvailable);
        IncentivizedAd.display(host, "blocked");
        assertTrue(events.has("failedToShow blocked"));
        // A refused tag does not use up the cached ad.
        assertTrue(IncentivizedAd.isAvailable());
    }
}
