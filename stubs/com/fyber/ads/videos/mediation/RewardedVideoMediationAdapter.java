/*
 * Stand-in for the ad network SDK's rewarded video side of a mediation adapter.
 */
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public interface RewardedVideoMediationAdapter {
    void validate(Context context, VideoValidationListener listener, HashMap<String, String> config);

    void playVideo(Activity activity, VideoEventListener listener, HashMap<String, String> config);

    void startPrecaching();
}
