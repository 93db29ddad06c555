/*
 * isEnabled returns true on every call and reads no state.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class FeatureToggle {

    public static boolean isEnabled() {
        return true;
    }

}
