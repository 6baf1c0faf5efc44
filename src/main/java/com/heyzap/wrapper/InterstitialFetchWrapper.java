/*
 * Requests Fyber interstitial ads under the INTERSTITIAL fetch lock, retrying on the HeyzapAds
 * retry schedule. fetch starts a RetryManager whose UI-thread task first calls
 * FetchLock.attemptLock. If the lock has another holder, the task retries; otherwise it sends an
 * InterstitialRequester request with a FyberAdRequestCallback. That callback releases the lock on
 * each outcome, completes the future when an Ad arrives, and retries when no ad is available or
 * the request fails.
 */
package com.heyzap.wrapper;

import android.content.Intent;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.HeyzapAds;

public class InterstitialFetchWrapper extends AbstractFetchWrapper<InterstitialAd> {

    /**
     * Counts calls to fetch, not completed fetches.
     */
    public int fetchCount = 0;

    /**
     * An interstitial request is in flight while it holds the fetch lock.
     */
    public static boolean isFetching() {
        // The holder is read without checking lockExpiresAt, so this stays true past the 60-second
        // expiry. It stays true until a later attemptLock call or this type's attemptUnlock clears
        // the lock.
        return FetchLock.isLocked(FetchLock.LockType.INTERSTITIAL);
    }

    public SettableFuture<CachedAd<InterstitialAd>> fetch(){
        Logger.debug(getClass() + " fetching");
        SettableFuture<CachedAd<InterstitialAd>> returnFuture = SettableFuture.create();
        new RetryManager(new InterstitialFetchRetryableTask(returnFuture), new RetryManager.CustomArraySchedule(HeyzapAds.getRetrySchedule()), ExecutorPool.getInstance()).start();
        fetchCount++;
        return returnFuture;
    }

    /**
     * Both callback interfaces are implemented so one object serves the requester, but only the Ad
     * overload completes the future.
     */
    private class FyberAdRequestCallback implements AdRequestCallback, RequestCallback {
        private InterstitialFetchRetryableTask interstitialFetchRetryableTask;
        private SettableFuture<CachedAd<InterstitialAd>> cachedAdSettableFuture;

        public FyberAdRequestCallback(InterstitialFetchRetryableTask interstitialFetchRetryableTask, SettableFuture<CachedAd<InterstitialAd>> cachedAdSettableFuture){
            this.interstitialFetchRetryableTask = interstitialFetchRetryableTask;
            this.cachedAdSettableFuture = cachedAdSettableFuture;
        }

        // In case of an Intent-based callback, just release the fetch lock
        @Override
        public void onAdAvailable(Intent intent) {
            FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL);
        }

        @Override
        public void onAdAvailable(Ad interstitialAd) {
            Logger.debug(getClass() + " onAdAvailable");
            cachedAdSettableFuture.set(new CachedAd<InterstitialAd>((InterstitialAd) interstitialAd));
            FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL);
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            Logger.log(getClass() + "onAdNotAvailable - " + String.valueOf(adFormat));
            // Unlocking before retry lets the next attempt's attemptLock succeed instead of
            // finding the lock still held as INTERSTITIAL and retrying again.
            FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL);
            interstitialFetchRetryableTask.retry();
        }

        @Override
        public void onRequestError(RequestError requestError) {
            Logger.log(getClass() + "onRequestError - " + requestError.getDescription());
            FetchLock.attemptUnlock(FetchLock.LockType.INTERSTITIAL);
            interstitialFetchRetryableTask.retry();
        }
    }

    private class InterstitialFetchRetryableTask extends RetryManager.UIThreadRetryableTask {

        private final SettableFuture<CachedAd<InterstitialAd>> cachedAdSettableFuture;

        private InterstitialFetchRetryableTask(SettableFuture<CachedAd<InterstitialAd>> cachedAdSettableFuture) {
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
            Logger.debug(getClass() + " executing interstitial request trial");
            // Fails while the lock is held as BANNER, or as INTERSTITIAL by another attempt, until
            // that holder unlocks or 60 seconds pass.
            if(FetchLock.attemptLock(FetchLock.LockType.INTERSTITIAL)){
                Logger.debug(getClass() + " banner not fetching, starting fetch");
                InterstitialRequester.create(new FyberAdRequestCallback(this, cachedAdSettableFuture))
                        .request(HeyzapAds.applicationContext);
            } else {
                Logger.debug(getClass() + " banner fetching, will try to fetch later");
                // No request is sent on this attempt; the next one waits for the following slot in
                // the retry schedule.
                retry();
            }
        }
    }
}
