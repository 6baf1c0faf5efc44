package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;
import com.heyzap.wrapper.CachedAd;
import com.heyzap.wrapper.IncentivizedFetchWrapper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entry point for fetching and displaying incentivized ads.
 */
public final class IncentivizedAd {

    private static HeyzapAds.OnIncentiveResultListener rewardListener = HeyzapAds.stubIncentiveListener;
    private static HeyzapAds.OnStatusListener statusListener = HeyzapAds.stubStatusListener;

    private static IncentivizedFetchWrapper incentivizedFetchWrapper = new IncentivizedFetchWrapper();

    private IncentivizedAd() {
    }

    static void start() {
        incentivizedFetchWrapper.onStart();
    }

    /**
     * Fetches an ad. Once the fetch completes or times out, the status listener is told
     * whether an ad is available.
     */
    public static void fetch() {
        // The listener runs once the fetch finishes or 30 seconds pass, whichever comes first.
        // Success is judged by whether an ad is cached at that moment, not by the future's result.
        // Status callbacks run on ExecutorPool, not on the caller's thread.
        FutureUtils.wrapTimeout(incentivizedFetchWrapper.ensureFetchQueued(), ExecutorPool.getInstance(), 30L, TimeUnit.SECONDS).addListener(new Runnable() {
            @Override
            public void run() {

                if(incentivizedFetchWrapper.getCachedAd() != null){
                    // Always reports DEFAULT_TAG, even when fetch(String) was called with another
                    // tag.
                    statusListener.onAvailable(Constants.DEFAULT_TAG);
                }
                else{
                    statusListener.onFailedToFetch(Constants.DEFAULT_TAG);
                }
            }
        }, ExecutorPool.getInstance());
    }

    /**
     * Fetches an ad. The tag is ignored.
     * @param tag The tag you want to fetch the ads under.
     */
    public static void fetch(String tag) {
        fetch();
    }

    /**
     * Checks if an ad is available to display.
     *
     * @return Whether or not an ad is ready to be displayed.
     */
    public static Boolean isAvailable(){
        return incentivizedFetchWrapper.getCachedAd() != null;
    }


    /**
     * Displays the incentivized ad if it is available.
     *
     * @param activity The host activity this ad will be presented on.
     */
    public static void display(Activity activity) {
        display(activity, null);
    }

    /**
     * Notifies the fetch wrapper that a display finished and fetches again unless flag 1 is set.
     */
    static void onDisplayCompleted(){
        incentivizedFetchWrapper.onDisplayCompleted();
        if (!HeyzapAds.isFlagSet(1)){
            fetch();
        }
    }


    /**
     * Set the status listener
     * @param listener the OnStatusListener to be notified when an ad finishes an SDK event
     */
    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        // A null listener is replaced by the stub, so callbacks and getStatusListener never need a
        // null check.
        statusListener = (listener == null) ? HeyzapAds.stubStatusListener : listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        // Null falls back to the stub, as with the status listener.
        rewardListener = (listener == null) ? HeyzapAds.stubIncentiveListener : listener;
    }

    public static HeyzapAds.OnStatusListener getStatusListener() {
        return statusListener;
    }

    public static HeyzapAds.OnIncentiveResultListener getOnIncentiveResultListener() {
        return rewardListener;
    }

    /**
     * Checks if the IncentivizedAd's cache has an ad that is ready to be displayed.
     *
     * @param tag Ignored.
     *
     * @return <code>true</code> if an Incentivized is available, <code>false</code> otherwise.
     */
    public static Boolean isAvailable(String tag){
        return isAvailable();
    }

    /**
     * Checks if the IncentivizedAd's cache has an ad that is ready to be displayed. If so, send
     * it to the view to be shown.
     *
     * @param activity The host activity this ad will be presented on.
     * @param tag The tag the ad is shown under.
     */
    public static void display(Activity activity, String tag){
        // When offline or the tag is disabled, the cache is left untouched, so a cached ad stays
        // for a later call.
        if(Utils.isOnline(activity) && !HeyzapAds.isTagDisabled(tag)){

            // The ad is consumed here, so a second display needs a new fetch, such as the one
            // started from onDisplayCompleted.
            CachedAd<Intent> cachedAd = incentivizedFetchWrapper.consumeCachedAd();

            if(cachedAd == null){
                // The tag is null when this is reached from display(Activity).
                statusListener.onFailedToShow(tag);
            }
            else{
                // The host activity receives the result under request code 8214, so its
                // onActivityResult must match that code.
                activity.startActivityForResult(cachedAd.ad, 8214);

            }
        }
        else{
            statusListener.onFailedToShow(tag);
        }
    }

    /**
     * Add a single custom param to target the ad to those who fit the param.
     * @param key The key of the custom param you want to add.
     * @param value The value of the custom param you want to set.
     */
    public static void addCustomParam(String key, String value){
        IncentivizedFetchWrapper.addParam(key, value);
    }

    /**
     * Add multiple custom params to target the ad to those who fit the param.
     * @param params A map of all custom params key/values that you want to target.
     */
    public static void addCustomParams(Map<String, String> params){
        // A null map throws NullPointerException here.
        for (Map.Entry<String, String> param : params.entrySet()) {
            IncentivizedFetchWrapper.addParam(param.getKey(), param.getValue());
        }
    }

    /**
     * Clears the current list of custom params.
     */
    public static void clearCustomParams(){
        IncentivizedFetchWrapper.clearParams();
    }


}
