package com.priravik.priravik.feature.onboarding

import android.content.Context
import android.content.Intent

/**
 * A feature's onboarding screen, as the shared trips' screens start it with the feature's type
 * (OnboardingViewModel reads it from "extraType"). Its content is in no file.
 */
class OnboardingActivity : HiltOnboardingActivity() {
    companion object {
        fun createIntent(context: Context, type: String?): Intent =
            Intent(context, OnboardingActivity::class.java).putExtra("extraType", type)
    }
}
