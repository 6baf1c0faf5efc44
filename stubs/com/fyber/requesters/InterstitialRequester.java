/*
 * Stand-in for the ad network SDK's interstitial requester: asks the mediation coordinator for an
 * interstitial of the built-in network.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.requests.InterstitialAdRequest;
import com.fyber.mediation.MediationCoordinator;
import com.fyber.mediation.fyber.FyberMediationAdapter;

import java.util.concurrent.Future;

public final class InterstitialRequester {
    private final AdRequestCallback callback;

    private InterstitialRequester(AdRequestCallback callback) {
        this.callback = callback;
    }

    public static InterstitialRequester create(AdRequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    public void request(Context context) {
        if (Fyber.getAppId() == null) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
            return;
        }
        Future<InterstitialAd> future = MediationCoordinator.instance.requestInterstitial(context, new InterstitialAdRequest(FyberMediationAdapter.NAME));
        InterstitialAd ad;
        try {
            // Waits on the future in the calling thread, so the callback has already run when
            // request returns, unlike the SDK, whose requester returns at once and answers later.
            ad = future == null ? null : future.get();
        } catch (Exception e) {
            callback.onRequestError(RequestError.UNKNOWN_ERROR);
            return;
        }
        if (ad != null) {
            callback.onAdAvailable(ad);
        } else {
            callback.onAdNotAvailable(AdFormat.INTERSTITIAL);
        }
    }
}
