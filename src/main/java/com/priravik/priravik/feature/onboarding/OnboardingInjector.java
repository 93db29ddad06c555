/*
 * The contract that HiltOnboardingActivity casts its component to when injecting an
 * OnboardingActivity.
 */
package com.priravik.priravik.feature.onboarding;

public interface OnboardingInjector {
    void inject(OnboardingActivity activity);
}
