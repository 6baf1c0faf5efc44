/*
 * Stand-in for the ad network SDK's string helpers.
 */
package com.fyber.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean notNullNorEmpty(String string) {
        return string != null && !string.isEmpty();
    }
}
