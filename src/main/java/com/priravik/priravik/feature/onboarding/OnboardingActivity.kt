package com.priravik.priravik.feature.onboarding

import android.content.Context
import android.content.Intent
import app.analytics.IntroEvents
import com.priravik.priravik.struct.OnboardingConfig

/**
 * A feature's onboarding screen, as its callers start it with the feature's type and config
 * (OnboardingViewModel reads them from "extraType" and "extraConfig"). Its content is in no file.
 */
class OnboardingActivity : HiltOnboardingActivity() {
    /** Set by the activity component (OnboardingDependencyInjector). */
    lateinit var introEvents: IntroEvents

    companion object {
        fun createIntent(context: Context, type: String?): Intent =
            Intent(context, OnboardingActivity::class.java).putExtra("extraType", type)

        fun createIntent(context: Context, type: String?, config: OnboardingConfig): Intent =
            createIntent(context, type).putExtra("extraConfig", config)
    }
}
