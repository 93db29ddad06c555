/*
 * Static setter that writes the given IntroEvents into the activity's introEvents field, without a
 * null check.
 */
package com.priravik.priravik.feature.onboarding;

import app.analytics.IntroEvents;

public final class OnboardingDependencyInjector {
    public static void setOnboardingDependency(OnboardingActivity activity, IntroEvents introEvents) {
        activity.introEvents = introEvents;
    }
}
