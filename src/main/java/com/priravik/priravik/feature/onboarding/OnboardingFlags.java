/*
 * isEnabled returns true unconditionally on every call.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingFlags {
    public static boolean isEnabled() {
        return true;
    }
}
