/*
 * Extends the ad network's rewarded video screen and passes each video event to it first. Started
 * maps to onShow and onAudioStarted, under the default tag. Closed maps to onHide,
 * onAudioFinished, the reward listener and IncentivizedAd.onDisplayCompleted. Other events reach
 * only the superclass.
 */
package com.heyzap.sdk.ads;

import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.ads.videos.mediation.TPNVideoEvent;
import com.heyzap.internal.Constants;

import java.util.HashMap;

/**
 * The screen that IncentivizedAd.display starts for result: the ad network's rewarded video screen,
 * which also tells the app's listeners how the video went.
 */
public class HeyzapIncentivizedActivity extends RewardedVideoActivity {

    @Override
    public void onVideoEvent(String networkName, String version, TPNVideoEvent event, HashMap<String, String> config) {
        super.onVideoEvent(networkName, version, event, config);
        HeyzapAds.OnStatusListener statusListener = IncentivizedAd.getStatusListener();
        if (event == TPNVideoEvent.Started) {
            statusListener.onShow(Constants.DEFAULT_TAG);
            statusListener.onAudioStarted();
        } else if (event == TPNVideoEvent.Closed) {
            statusListener.onHide(Constants.DEFAULT_TAG);
            statusListener.onAudioFinished();
            // Whether the video counts as watched is read when the video closes, and this alone
            // picks onComplete or onIncomplete.
            if (isCompleted()) {
                IncentivizedAd.getOnIncentiveResultListener().onComplete(Constants.DEFAULT_TAG);
            } else {
                IncentivizedAd.getOnIncentiveResultListener().onIncomplete(Constants.DEFAULT_TAG);
            }
            // Told only after every listener for this close has run.
            IncentivizedAd.onDisplayCompleted();
        }
    }
}
