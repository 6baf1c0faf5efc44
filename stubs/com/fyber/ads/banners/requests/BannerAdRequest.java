/*
 * Stand-in for the ad network SDK's banner request, naming the network that is to serve it.
 */
package com.fyber.ads.banners.requests;

public class BannerAdRequest {
    private final String providerType;

    public BannerAdRequest(String providerType) {
        this.providerType = providerType;
    }

    public String getProviderType() {
        return providerType;
    }
}
