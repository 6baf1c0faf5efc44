/*
 * Drives the example screen end to end under Robolectric: it starts the server, builds the
 * activity, and waits until both ads are available. It then clicks each button. Robolectric only
 * records the intents that get started, so the test builds each ad screen itself from the recorded
 * intent. Last, it hands the video's result back to the app and idles before stopping the server.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.heyzap.sdk.ads.HeyzapIncentivizedActivity;
import com.heyzap.sdk.ads.HeyzapInterstitialActivity;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleActivity under Robolectric, with the config server stand-in up, and does what a
 * person would: waits for both ads, presses each button, taps the ad and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void say(String what) {
        System.out.println("-- " + what);
    }

    @Test
    public void run() throws Exception {
        TestSupport.startServer();
        Activity app = Robolectric.setupActivity(ExampleActivity.class);
        // The first child of the content view is the LinearLayout passed to setContentView, whose
        // children are the two buttons.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        say("waiting until both ads are available");
        // Fetches finish off the main thread, so the test waits on the condition rather than
        // checking it once.
        TestSupport.await(() -> InterstitialAd.isAvailable() && IncentivizedAd.isAvailable());

        say("press \"Show interstitial\"");
        buttons.getChildAt(0).performClick();
        // The click only records this intent, and nothing is shown until the activity is built
        // from it below.
        Intent opened = shadowOf(app).getNextStartedActivity();
        say("screen opened: " + opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HeyzapInterstitialActivity.class, opened).setup().get();
        say("tap the ad");
        screen.findViewById(android.R.id.text1).performClick();
        say("press Close");
        screen.findViewById(android.R.id.closeButton).performClick();

        say("press \"Show rewarded video\"");
        buttons.getChildAt(1).performClick();
        // The rewarded display starts its screen for a result, so it is read from the for-result
        // record together with its request code.
        ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
        say("screen opened: " + forResult.intent.getComponent().getClassName() + " for request code " + forResult.requestCode);
        Activity video = Robolectric.buildActivity(HeyzapIncentivizedActivity.class, forResult.intent).setup().get();
        say("tap the video");
        // The video's clickable view lives in a dialog, not in the activity's own layout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.text1).performClick();
        // The video screen finishes itself once the video is closed, and only then are its result
        // code and data final.
        TestSupport.await(video::isFinishing);
        // Robolectric does not pass results between activities, so this calls the app's
        // onActivityResult with the video's code and data, and the app prints them.
        shadowOf(app).receiveResult(forResult.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // the next fetches
        TestSupport.idleFor(1500);
        TestSupport.stopServer();
    }
}
