/*
 * Stand-in for the ad network SDK's reasons that an interstitial closed.
 */
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ClosedByButton, ClosedByBack
}
