/*
 * Holds the same value as OnboardingActivityName's field, in a separate mutable static.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingActivityNameAlt {

    public static String activityClassName = "com.priravik.priravik.feature.onboarding.o";
}
