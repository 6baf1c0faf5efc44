/*
 * Stand-in for the ad network SDK's listener of an interstitial's display.
 */
package com.fyber.ads.interstitials;

public interface InterstitialAdListener {
    void onAdShown(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason);

    void onAdError(InterstitialAd ad, String error);
}
