package com.heyzap.sdk.ads;

import com.fyber.ads.interstitials.InterstitialActivity;

/**
 * The screen that InterstitialAd.display starts: the ad network's interstitial screen, declared
 * under the SDK's name in its manifest. It shows the ad that display readied.
 */
public class HeyzapInterstitialActivity extends InterstitialActivity {
}
