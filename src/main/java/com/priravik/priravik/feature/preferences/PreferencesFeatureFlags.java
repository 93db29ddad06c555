/*
 * Holds a single flag whose isEnabled returns true on every call.
 */
package com.priravik.priravik.feature.preferences;

public final class PreferencesFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
