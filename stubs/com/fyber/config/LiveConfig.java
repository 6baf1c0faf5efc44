/*
 * Stand-in for the ad network SDK's live configuration; it holds only the redirect URL.
 */
package com.fyber.config;

public class LiveConfig {
    private final String redirectUrl;

    public LiveConfig(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
