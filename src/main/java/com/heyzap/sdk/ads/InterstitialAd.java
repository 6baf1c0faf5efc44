/*
 * Static front end over one shared InterstitialFetchWrapper that holds at most one cached ad for
 * the default tag. fetch waits up to 30 seconds for a queued fetch, then checks the cache and
 * reports available or failed to the status listener. display takes the cached ad, attaches a
 * listener that forwards show, click, close and error events, and starts
 * HeyzapInterstitialActivity. Closes, errors and failed starts go through onDisplayCompleted,
 * which notifies the wrapper and fetches again unless HeyzapAds flag 1 is set.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.wrapper.CachedAd;
import com.heyzap.wrapper.InterstitialFetchWrapper;

import java.util.concurrent.TimeUnit;

final public class InterstitialAd {
	private static HeyzapAds.OnStatusListener statusListener = HeyzapAds.stubStatusListener;
	private static InterstitialFetchWrapper interstitialFetchWrapper= new InterstitialFetchWrapper();

	private InterstitialAd() {
		
	}

	static void start() {
		InterstitialAd.interstitialFetchWrapper.onStart();
		
		if (!HeyzapAds.isFlagSet(1)){
			InterstitialAd.fetch();
		}
	}

	public static void fetch() {
		// The listener runs once the wrapped future finishes, including by timeout, and decides
		// the outcome by inspecting the cache rather than the future's result.
		FutureUtils.wrapTimeout(interstitialFetchWrapper.ensureFetchQueued(), ExecutorPool.getInstance(), 30L, TimeUnit.SECONDS).addListener(new Runnable() {
			@Override
			public void run() {
				if (interstitialFetchWrapper.getCachedAd() != null) {
					statusListener.onAvailable(Constants.DEFAULT_TAG);
				} else {
					statusListener.onFailedToFetch(Constants.DEFAULT_TAG);
				}
				
			}
		}, ExecutorPool.getInstance());
	}
	
	public static void fetch(String tag) {
		// Tags are ignored; just fetch.
		InterstitialAd.fetch();
	}

	public static Boolean isAvailable() {
		return interstitialFetchWrapper.getCachedAd() != null;
	}
	
	public static void display(final Activity activity) {
		// The connectivity check comes before consuming, so an offline call leaves the cached ad
		// in place for a later display.
		if(!Utils.isOnline(activity)) {
			statusListener.onFailedToShow(Constants.DEFAULT_TAG);
			return;
		}
		
		// Consuming removes the ad from the wrapper, so isAvailable returns false from here until
		// a new fetch fills the cache.
		CachedAd<com.fyber.ads.interstitials.InterstitialAd> cachedWrapper = interstitialFetchWrapper.consumeCachedAd();
		if(cachedWrapper == null) statusListener.onFailedToShow(Constants.DEFAULT_TAG);
		else {
			cachedWrapper.ad.withListener(new InterstitialAdListener() {
				// This flag lets onAdError report an error after the ad appeared as a hide and an
				// error before it appeared as a failure to show.
				public boolean shown = false;

				@Override
				public void onAdError(com.fyber.ads.interstitials.InterstitialAd ad, String error) {
					Logger.error(error);
					if (shown) {
						getStatusListener().onHide(Constants.DEFAULT_TAG);
						getStatusListener().onAudioFinished();
					} else {
						getStatusListener().onFailedToShow(Constants.DEFAULT_TAG);
					}
					InterstitialAd.onDisplayCompleted();
				}

				@Override
				public void onAdClosed(com.fyber.ads.interstitials.InterstitialAd ad, InterstitialAdCloseReason reason) {
					getStatusListener().onHide(Constants.DEFAULT_TAG);
					getStatusListener().onAudioFinished();
					InterstitialAd.onDisplayCompleted();
				}

				@Override
				public void onAdShown(com.fyber.ads.interstitials.InterstitialAd ad) {
					shown = true;
					getStatusListener().onShow(Constants.DEFAULT_TAG);
					getStatusListener().onAudioStarted();
				}

				@Override
				public void onAdClicked(com.fyber.ads.interstitials.InterstitialAd ad) {
					
					getStatusListener().onClick(Constants.DEFAULT_TAG);
					
				}
			});
			
			if (cachedWrapper.ad.canStart()) {
				Intent i = new Intent(activity, HeyzapInterstitialActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
			} else {
				statusListener.onFailedToShow(Constants.DEFAULT_TAG);
				// The ad was consumed above, so this display ends here too and triggers the next fetch.
				InterstitialAd.onDisplayCompleted();
			}
		}
	}


	/**
	 * Set a listener to be triggered when actions are performed on  InterstitialActivitys.
	 */
	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		// Null falls back to the stub, so every other method can call the listener without a null
		// check.
		statusListener = listener == null ? HeyzapAds.stubStatusListener : listener;
	}
	
	public static HeyzapAds.OnStatusListener getStatusListener() {
		return statusListener;
	}
	
	/**
	 * The refetch uses the same flag check as start.
	 */
	public static void onDisplayCompleted() {
		interstitialFetchWrapper.onDisplayCompleted();
		if (!HeyzapAds.isFlagSet(1)){
			InterstitialAd.fetch();
		}
	}

	/**
	 * The tag is ignored, as in the other tag overloads.
	 */
	public static Boolean isAvailable(String tag) {
		return InterstitialAd.isAvailable();
	}

	public static void display(Activity activity, String tag) {
		// Tags are ignored; just display.
		InterstitialAd.display(activity);
	}

	public static boolean isFetching() {
		// This reads the fetching state from the wrapper class, not from the shared instance.
		return InterstitialFetchWrapper.isFetching();
	}
}
