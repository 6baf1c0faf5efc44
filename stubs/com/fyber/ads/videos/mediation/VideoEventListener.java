/*
 * Stand-in for the ad network SDK's listener of a playing video.
 */
package com.fyber.ads.videos.mediation;

import java.util.HashMap;

public interface VideoEventListener {
    void onVideoEvent(String networkName, String version, TPNVideoEvent event, HashMap<String, String> config);
}
