/*
 * Reports the trip feature as on: isEnabled() always returns true.
 */
package com.priravik.priravik.feature.trip;

public final class TripFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
