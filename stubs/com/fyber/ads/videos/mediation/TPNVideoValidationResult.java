/*
 * Stand-in for the ad network SDK's video validation results.
 */
package com.fyber.ads.videos.mediation;

public enum TPNVideoValidationResult {
    Success, AdapterNotIntegrated
}
