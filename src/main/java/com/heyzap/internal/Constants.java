package com.heyzap.internal;

/**
 * Shared constants of the SDK; the private constructor keeps it from being instantiated.
 */
public final class Constants {
    // the tag that ads are fetched and shown under when the app gives none
    public static final String DEFAULT_TAG = "default";

    private Constants() {
    }
}
