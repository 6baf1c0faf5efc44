/*
 * Stand-in for the ad network SDK's listener of whether a network has a video to play.
 */
package com.fyber.ads.videos.mediation;

import java.util.HashMap;

public interface VideoValidationListener {
    void onValidationResult(String networkName, String version, TPNVideoValidationResult result, HashMap<String, String> config);
}
