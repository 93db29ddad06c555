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
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.struct.OnboardingConfig

/**
 * The onboarding screen as its callers start it (no file holds the screen itself): the onboarding's type and
 * config go in the intent under the extras OnboardingViewModel reads.
 */
class OnboardingActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, type: String?, config: OnboardingConfig): Intent =
            Intent(context, OnboardingActivity::class.java).putExtra("extraType", type).putExtra("extraConfig", config)
    }
}
