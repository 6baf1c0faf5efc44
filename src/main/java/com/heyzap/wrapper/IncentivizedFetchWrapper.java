/*
 * Requests rewarded video ads from Fyber, retrying on the HeyzapAds retry schedule until an ad
 * arrives or the retry is cancelled. fetch gives each caller a fresh future and starts a
 * RetryManager. That manager's UI-thread task sends a RewardedVideoRequester request carrying the
 * shared static params. When an intent is available, its extras are copied onto an intent for
 * HeyzapIncentivizedActivity, and that intent completes the future. No ad, a request error or a
 * null intent each lead to retry(). Unlike interstitial fetches, no FetchLock is taken.
 */
package com.heyzap.wrapper;

import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.DevLogger;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.HeyzapIncentivizedActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IncentivizedFetchWrapper extends AbstractFetchWrapper<Intent> {

    /**
     * Counts calls to fetch, not completed fetches.
     */
    public int fetchCount = 0;
    /**
     * Static, so keys added through addParam apply to every instance and to every later request
     * attempt.
     */
    private static Map<String,String> params = new HashMap<String,String>();

    public SettableFuture<CachedAd<Intent>> fetch(){
        Logger.debug(getClass() + " fetching");
        SettableFuture<CachedAd<Intent>> returnFuture = SettableFuture.create();
        new RetryManager(new IncentivizedFetchRetryableTask(returnFuture), new RetryManager.CustomArraySchedule(HeyzapAds.getRetrySchedule()), ExecutorPool.getInstance()).start();
        fetchCount++;
        return returnFuture;
    }

    public static void addParam(String key, String val){
        // Pattern.matches needs the whole key to match, so pub0 through pub9 pass while pub10 or
        // Pub1 are rejected.
        if(Pattern.matches("pub\\d", key)){
            params.put(key, val);
        } else {
            DevLogger.warn("Incentivized Params ignored because they do not match pattern pub0-pub9.");
        }
    }

    public static void clearParams(){
        params = new HashMap<String,String>();
    }

    private class IncentivizedFetchRetryableTask extends RetryManager.UIThreadRetryableTask {

        private final SettableFuture<CachedAd<Intent>> cachedAdSettableFuture;

        private IncentivizedFetchRetryableTask(SettableFuture<CachedAd<Intent>> cachedAdSettableFuture) {
            this.cachedAdSettableFuture = cachedAdSettableFuture;
        }

        @Override
        public void onCancelled() {
            Logger.debug(getClass() + " onCancelled");
            // Cancellation completes the future with null, so callers of fetch must treat null as
            // no ad.
            cachedAdSettableFuture.set(null);
        }

        @Override
        public void runOnUiThread() {
            Logger.debug(getClass() + " executing rewarded request trial");
            RewardedVideoRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    Logger.debug(getClass() + " onAdAvailable");
                    if(intent != null) {
                        Intent activityIntent = new Intent(HeyzapAds.applicationContext, HeyzapIncentivizedActivity.class);
                        activityIntent.putExtras(intent.getExtras());
                        cachedAdSettableFuture.set(new CachedAd<Intent>(activityIntent));
                    } else {
                        Logger.debug(getClass() + " onAdAvailable - error: null Intent");
                        // A null intent goes through the same retry path as any other request
                        // error.
                        onRequestError(RequestError.UNKNOWN_ERROR);
                    }
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    Logger.debug(getClass() + "onAdNotAvailable - " + String.valueOf(adFormat));
                    retry();
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
                    retry();
                }
            })
            .addParameters(params)
            .request(HeyzapAds.applicationContext);
        }
    }
}
