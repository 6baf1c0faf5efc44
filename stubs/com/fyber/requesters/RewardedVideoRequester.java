/*
 * Stand-in for the ad network SDK's rewarded video requester: has the built-in network validate a
 * video, with the added parameters as its config, and gives the Intent that plays it.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.ads.videos.mediation.VideoValidationListener;
import com.fyber.mediation.MediationCoordinator;
import com.fyber.mediation.fyber.FyberMediationAdapter;

import java.util.HashMap;
import java.util.Map;

public final class RewardedVideoRequester {
    private final RequestCallback callback;
    private final HashMap<String, String> parameters = new HashMap<String, String>();

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester addParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        return this;
    }

    public void request(Context context) {
        if (Fyber.getAppId() == null) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
            return;
        }
        MediationCoordinator.instance.requestRewardedVideo(context, FyberMediationAdapter.NAME, parameters, new VideoValidationListener() {
            @Override
            public void onValidationResult(String networkName, String version, TPNVideoValidationResult result, HashMap<String, String> config) {
                if (result == TPNVideoValidationResult.Success) {
                    callback.onAdAvailable(new Intent()
                            .putExtra(RewardedVideoActivity.EXTRA_NETWORK, networkName)
                            .putExtra(RewardedVideoActivity.EXTRA_CONFIG, config));
                } else {
                    callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
                }
            }
        });
    }
}
