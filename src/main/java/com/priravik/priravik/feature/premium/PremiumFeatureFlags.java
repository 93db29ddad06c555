/*
 * Reports the premium feature as on; isEnabled always returns true.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
