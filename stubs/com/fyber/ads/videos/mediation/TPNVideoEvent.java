/*
 * Stand-in for the ad network SDK's video events: Started, then Finished (watched to the end) or
 * Aborted (left before it), then Closed.
 */
package com.fyber.ads.videos.mediation;

public enum TPNVideoEvent {
    Started, Finished, Aborted, Closed, AdapterNotIntegrated
}
