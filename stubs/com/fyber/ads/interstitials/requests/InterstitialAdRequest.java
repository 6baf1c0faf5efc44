/*
 * Stand-in for the ad network SDK's interstitial request, naming the network that is to serve it.
 */
package com.fyber.ads.interstitials.requests;

public class InterstitialAdRequest {
    private final String providerType;

    public InterstitialAdRequest(String providerType) {
        this.providerType = providerType;
    }

    public String getProviderType() {
        return providerType;
    }
}
