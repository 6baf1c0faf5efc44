/*
 * Routes ad requests and shows to per-network mediation adapters kept in one shared map, keyed by
 * lowercased network name. start fills that map in two steps. It registers the built-in adapter at
 * once. Then, on the config executor, it loads a generated starter class by reflection, may issue
 * a redirect request, and merges whatever adapters the starter returns. Lookups made before
 * getStartFuture completes see only what has been merged so far. Each request or show method
 * checks isAdapterReady for the ad type, fetches the type-specific sub-adapter and forwards to it,
 * or else reports that the adapter is not integrated.
 */
package com.fyber.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.banners.NetworkBannerSize;
import com.fyber.ads.banners.requests.BannerAdRequest;
import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.banners.mediation.BannerWrapper;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.interstitials.requests.InterstitialAdRequest;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoEvent;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.ads.videos.mediation.VideoEventListener;
import com.fyber.ads.videos.mediation.VideoValidationListener;
import com.fyber.config.LiveConfig;
import com.fyber.mediation.fyber.FyberMediationAdapter;
import com.fyber.network.RedirectRequest;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class MediationCoordinator {

    /**
     * The single shared instance; the constructor is private, so every caller works against this
     * one adapter map.
     */
    public static final MediationCoordinator instance = new MediationCoordinator();
    /**
     * Set by the first start call and read by precacheVideos, which does nothing until start has
     * run.
     */
    private boolean started;
    /**
     * Null until start runs. It completes with true once the starter's adapters are merged, and
     * with false if the starter class is absent or any reflective step throws.
     */
    private Future<Boolean> startFuture;

    // network names are matched case-insensitively
    private Map<String, MediationAdapter> adapters = new HashMap() {
        private static final long serialVersionUID = 3512263289646462602L;

        @Override
        public final Object put(Object key, Object value) {
            // Keys are lowercased with the English locale, so "Fyber" and "FYBER" land on the same
            // entry; a non-String key throws ClassCastException here.
            return super.put(((String) key).toLowerCase(Locale.ENGLISH), value);
        }

        @Override
        public final Object get(Object key) {
            // The lookup lowercases through toString, so a null key throws NullPointerException
            // instead of returning null. Every lookup below therefore needs a non-null network
            // name.
            return super.get(key.toString().toLowerCase(Locale.ENGLISH));
        }
    };


    private MediationCoordinator() {
        started = false;
    }

    /**
     * Used to start all the mediation adapters required for the session.
     *
     * @param activity the Activity handed to the adapters on start.
     */
    public final void start(final Activity activity) {
        // Only the first call gets past this check. Later calls neither register again nor submit
        // a second task, so the future from the first call stays in place.
        if (started) {
            // JIC this method is called more than once.
            return;
        }

        started = true;
        // Registered before the background task is submitted, so this adapter is found by lookups
        // while the reflective start is still running, and also after it fails.
        adapters.put("Fyber", new FyberMediationAdapter());

        // dynamic method to call the starter class by reflection.
        startFuture = Fyber.getConfigs().submit(new Callable<Boolean>() {
            @Override
            public final Boolean call() throws Exception {
                try {
                    // method to start the mediation adapters. Requires external annotations library + annotation processor for code generation.
                    Class<?> starterClass = Class.forName("com.fyber.mediation.MediationAdapterStarter");
                    Method getAdaptersCount = starterClass.getMethod("getAdaptersCount");
                    // The starter's methods are static, hence the null receiver. A count of zero
                    // skips both the redirect request and startAdapters.
                    int adaptersCount = (Integer) getAdaptersCount.invoke(null);
                    if (adaptersCount > 0) {
                        LiveConfig liveConfig = Fyber.getConfigs().getLiveConfig();
                        Future<?> redirectFuture = null;
                        // The redirect request is issued only when the live config has a non-empty
                        // redirect URL; otherwise startAdapters receives a null future.
                        if (StringUtils.notNullNorEmpty(liveConfig.getRedirectUrl())) {
                            redirectFuture = RedirectRequest.execute(liveConfig, activity);
                        }
                        Method start = starterClass.getMethod("startAdapters", Activity.class, Future.class);
                        // startAdapters takes the activity and the possibly null redirect future
                        // and returns adapters keyed by network name.
                        Map<String, MediationAdapter> mediationAdapterMap = (Map<String, MediationAdapter>) start.invoke(null, activity, redirectFuture);
                        // HashMap.putAll would skip the lowercasing put above.
                        for (Map.Entry<String, MediationAdapter> entry : mediationAdapterMap.entrySet()) {
                            // An entry whose lowercased name matches one already present,
                            // including the built-in entry, replaces it.
                            adapters.put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        FyberLogger.d("MediationCoordinator", "No mediation adapters to start");
                    }

                } catch (final ClassNotFoundException e) {
                    // Reached when the generated starter class is not on the classpath. The task
                    // reports false, but the built-in adapter registered earlier stays usable.
                    FyberLogger.d("MediationCoordinator", "There was an issue starting mediation for this session");
                    FyberLogger.d("MediationCoordinator", "MediationAdapterStarter class was not found. (if you're currently not using mediation, disregard this message)\nIt could mean that there's a proguard entry missing - \"-keep class com.fyber.mediation.MediationAdapterStarter { *;}\"\nOr the annotation processor did not run at compile time.");
                    return false;
                } catch (Exception e) {
                    // Any other reflective or starter failure also yields false. Adapters merged
                    // before the exception remain in the map.
                    FyberLogger.d("MediationCoordinator", "There was an issue starting mediation for this session - " + e.getMessage());
                    FyberLogger.d("MediationCoordinator", "Make sure you're currently using 'fyber-annotations-compiler' 1.4.+ \nand that you have following proguard entry - \"-keep class com.fyber.mediation.MediationAdapterStarter { *;}\"");
                    return false;
                }
                FyberLogger.d("MediationCoordinator", "Finished sending \"start\" to all the adapters");
                return true;
            }
        });
    }

    /**
     * Returns null when start has not been called yet.
     */
    public final Future<Boolean> getStartFuture() {
        return startFuture;
    }

    public final void precacheVideos() {
        // Before start the map is still empty, so returning early only skips a task that would
        // find nothing.
        if (!started) {
            return;
        }

        // The loop runs on the config executor and sees only what the start task has merged by
        // then. Adapters merged afterwards are not precached by this call.
        Fyber.getConfigs().execute(new Runnable() {
            @Override
            public final void run() {
                for (MediationAdapter adapter : adapters.values()) {
                    if (adapter.supportsAdType(AdType.VIDEO)) {
                        adapter.getVideoMediationAdapter().startPrecaching();
                    }
                }
            }
        });

    }

    /**
     * method to gather info regarding a mediation adapter's status
     *
     * @param networkName the name of the network we want info about
     * @param adType      type of ad you want information on
     * @return true if the adapter is present and handles the ad type, false if otherwise
     */
    public final boolean isAdapterReady(final String networkName, final int adType) {
        // The lookup is case-insensitive through the map's get override. For example,
        // isAdapterReady("fyber", AdType.VIDEO) finds the entry stored under "Fyber" and returns
        // whether that adapter supports VIDEO.
        MediationAdapter adapter = adapters.get(networkName);
        if (adapter != null) {
            return adapter.supportsAdType(adType);
        }
        return false;
    }

    public final void requestRewardedVideo(Context context, String networkName, HashMap<String, String> rewardedVideoConfig, VideoValidationListener adapterListener) {
        // If the adapter supports VIDEO but its video sub-adapter is null, nothing is called and
        // the listener is never notified.
        if (isAdapterReady(networkName, AdType.VIDEO)) {
            RewardedVideoMediationAdapter videoAdapter = adapters.get(networkName).getVideoMediationAdapter();
            if (videoAdapter != null) {
                videoAdapter.validate(context, adapterListener, rewardedVideoConfig);
            }
        } else {
            // A missing adapter, or one without VIDEO support, gets AdapterNotIntegrated. The
            // version is an empty string when the network is not registered.
            adapterListener.onValidationResult(networkName, getAdapterVersion(networkName), TPNVideoValidationResult.AdapterNotIntegrated, rewardedVideoConfig);
        }
    }

    public final void showRewardedVideo(Activity activity, String networkName, HashMap<String, String> rewardedVideoConfig, VideoEventListener adapterListener) {
        if (isAdapterReady(networkName, AdType.VIDEO)) {
            RewardedVideoMediationAdapter videoAdapter = adapters.get(networkName).getVideoMediationAdapter();
            if (videoAdapter != null) {
                videoAdapter.playVideo(activity, adapterListener, rewardedVideoConfig);
            }
        } else {
            // Same fallback as requestRewardedVideo, sent as a video event instead of a validation
            // result.
            adapterListener.onVideoEvent(networkName, getAdapterVersion(networkName), TPNVideoEvent.AdapterNotIntegrated, rewardedVideoConfig);
        }
    }

    public final Future<InterstitialAd> requestInterstitial(Context context, InterstitialAdRequest config) {
        String networkName = config.getProviderType();
        // Returns null both when the network is missing or lacks INTERSTITIAL and when its
        // interstitial sub-adapter is null; callers cannot tell these cases apart.
        if (isAdapterReady(networkName, AdType.INTERSTITIAL)) {
            InterstitialMediationAdapter interstitialAdapter = adapters.get(networkName).getInterstitialMediationAdapter();
            if (interstitialAdapter != null) {
                return interstitialAdapter.requestAd(context, config);
            }
            return null;
        }

        return null;
    }

    public final boolean showInterstitial(Activity activity, InterstitialAdRequest config) {
        String networkName = config.getProviderType();
        if (isAdapterReady(networkName, AdType.INTERSTITIAL)) {
            InterstitialMediationAdapter interstitialAdapter = adapters.get(networkName).getInterstitialMediationAdapter();
            if (interstitialAdapter != null) {
                interstitialAdapter.showAd(activity);
            }
            // True reflects only that the network supports interstitials; it is returned even when
            // the sub-adapter was null and showAd was not called.
            return true;
        } else {
            return false;
        }
    }

    public final Future<BannerWrapper> requestBanner(Context context, BannerAdRequest bannerAdRequest, List<NetworkBannerSize> sizes) {
        // take the last size listed for this network.
        String networkName = bannerAdRequest.getProviderType();
        if (isAdapterReady(networkName, AdType.BANNER)) {
            List networkSize = new ArrayList<>();
            // Walking backwards from the end and stopping at the first match picks the last size
            // listed for the network. For sizes s1, s2, s3 where s1 and s3 belong to this network,
            // the list holds only s3's size. When nothing matches, the empty list is still passed
            // to the adapter.
            for (ListIterator<NetworkBannerSize> iter = sizes.listIterator(sizes.size()); iter.hasPrevious(); ) {
                NetworkBannerSize size = iter.previous();
                // The network comparison ignores case, matching how the adapter map treats names.
                if (networkName.equalsIgnoreCase(size.getNetwork())) {
                    networkSize.add(size.getSize());
                    break;
                }
            }

            BannerMediationAdapter bannerAdapter = adapters.get(networkName).getBannerMediationAdapter();
            if (bannerAdapter != null) {
                return bannerAdapter.requestBanner(context, bannerAdRequest, networkSize);
            }
            return null;
        }

        return null;
    }

    public final String getAdapterVersion(String networkName) {
        // Returns the registered adapter's version, or an empty string when no adapter exists
        // under that name in any letter case.
        return adapters.get(networkName) != null ? adapters.get(networkName).getVersion() : "";
    }

}
