/*
 * Stand-in for the ad network SDK's fetched banner; it holds the sizes that it was asked for.
 */
package com.fyber.ads.banners.mediation;

import java.util.List;

public class BannerWrapper {
    private final List<?> sizes;

    public BannerWrapper(List<?> sizes) {
        this.sizes = sizes;
    }

    public List<?> getSizes() {
        return sizes;
    }
}
