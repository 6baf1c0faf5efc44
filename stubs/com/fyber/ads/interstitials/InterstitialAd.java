/*
 * Stand-in for the ad network SDK's interstitial ad: shown once, in InterstitialActivity, which
 * reports to its listener.
 */
package com.fyber.ads.interstitials;

import com.fyber.ads.Ad;

public class InterstitialAd extends Ad {
    // the ad that the next InterstitialActivity shows
    static InterstitialAd readied;
    InterstitialAdListener listener;
    boolean shown;

    public InterstitialAd withListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Readies this ad for the interstitial screen, unless it has been shown already.
     */
    public boolean canStart() {
        if (shown) {
            return false;
        }
        readied = this;
        return true;
    }
}
