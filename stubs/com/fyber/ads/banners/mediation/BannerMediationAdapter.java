/*
 * Stand-in for the ad network SDK's banner side of a mediation adapter.
 */
package com.fyber.ads.banners.mediation;

import android.content.Context;

import com.fyber.ads.banners.requests.BannerAdRequest;

import java.util.List;
import java.util.concurrent.Future;

public interface BannerMediationAdapter {
    Future<BannerWrapper> requestBanner(Context context, BannerAdRequest request, List<?> sizes);
}
