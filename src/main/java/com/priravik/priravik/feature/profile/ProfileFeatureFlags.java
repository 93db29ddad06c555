/*
 * Reports the profile feature as on; isEnabled always returns true.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

}
