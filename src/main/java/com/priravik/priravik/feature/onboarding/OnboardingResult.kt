package com.priravik.priravik.feature.onboarding

import android.app.Activity

/** How the onboarding screen ended, as its result code: read through, or its offer taken. */
enum class OnboardingResult(val code: Int) {
    Finished(Activity.RESULT_OK),
    Activated(Activity.RESULT_FIRST_USER)
}
