/*
 * Stand-in for the ad network SDK's banner size meant for one network; the size is that network's
 * own object.
 */
package com.fyber.ads.banners;

public class NetworkBannerSize {
    private final String network;
    private final Object size;

    public NetworkBannerSize(String network, Object size) {
        this.network = network;
        this.size = size;
    }

    public String getNetwork() {
        return network;
    }

    public Object getSize() {
        return size;
    }
}
