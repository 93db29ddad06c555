/*
 * Exposes one mutable public static string holding a package-qualified name.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingActivityName {
    public static String activityClassName = "com.priravik.priravik.feature.onboarding.o";
}
