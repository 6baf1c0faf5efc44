/*
 * Stand-in for the ad network SDK's request errors.
 */
package com.fyber.requesters;

public enum RequestError {
    UNKNOWN_ERROR("An unknown error occurred"),
    SDK_NOT_STARTED("The network has not been started with an app id");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
