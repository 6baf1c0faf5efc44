/*
 * Stand-in for the ad network SDK's rewarded video screen: plays the video of the network and
 * config in its extras, and finishes with RESULT_OK when it was watched to its end.
 */
package com.fyber.ads.videos;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.ads.videos.mediation.TPNVideoEvent;
import com.fyber.ads.videos.mediation.VideoEventListener;
import com.fyber.mediation.MediationCoordinator;

import java.util.HashMap;

public class RewardedVideoActivity extends Activity implements VideoEventListener {
    public static final String EXTRA_NETWORK = "network";
    public static final String EXTRA_CONFIG = "config";
    private boolean completed;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediationCoordinator.instance.showRewardedVideo(this, getIntent().getStringExtra(EXTRA_NETWORK),
                (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_CONFIG), this);
    }

    @Override
    public void onVideoEvent(String networkName, String version, TPNVideoEvent event, HashMap<String, String> config) {
        if (event == TPNVideoEvent.Finished) {
            completed = true;
        } else if (event == TPNVideoEvent.Closed) {
            setResult(completed ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    protected boolean isCompleted() {
        return completed;
    }
}
