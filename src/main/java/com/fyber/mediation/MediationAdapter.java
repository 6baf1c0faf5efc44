package com.fyber.mediation;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

/**
 * One ad network as the MediationCoordinator sees it: which ad types it serves, and the adapter
 * for each of them.
 */
public interface MediationAdapter {
    /**
     * The coordinator calls this first and still null-checks the matching getter's result.
     */
    boolean supportsAdType(int adType);

    RewardedVideoMediationAdapter getVideoMediationAdapter();

    InterstitialMediationAdapter getInterstitialMediationAdapter();

    BannerMediationAdapter getBannerMediationAdapter();

    /**
     * getAdapterVersion passes this through for any registered name.
     */
    String getVersion();
}
