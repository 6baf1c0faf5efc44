/*
 * Stand-in for the ad network SDK's ad type, which its requesters hand to an AdRequestCallback.
 */
package com.fyber.ads;

public abstract class Ad {
}
