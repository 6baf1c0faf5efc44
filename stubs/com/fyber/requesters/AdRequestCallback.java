/*
 * Stand-in for the ad network SDK's callback of requests that bring an Ad object.
 */
package com.fyber.requesters;

import com.fyber.ads.Ad;

public interface AdRequestCallback extends RequestCallback {
    void onAdAvailable(Ad ad);
}
