package com.fyber.mediation;

/**
 * The ad types that a MediationAdapter may support.
 */
public final class AdType {
    /**
     * These ints are what supportsAdType and isAdapterReady take.
     */
    public static final int VIDEO = 0;
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;

    private AdType() {
    }
}
