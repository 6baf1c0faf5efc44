/*
 * Stand-in for the ad network SDK's interstitial side of a mediation adapter.
 */
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.requests.InterstitialAdRequest;

import java.util.concurrent.Future;

public interface InterstitialMediationAdapter {
    Future<InterstitialAd> requestAd(Context context, InterstitialAdRequest request);

    void showAd(Activity activity);
}
