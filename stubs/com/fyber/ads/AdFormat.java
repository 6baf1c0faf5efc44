/*
 * Stand-in for the ad network SDK's ad formats, as its requesters report them.
 */
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
