package com.priravik.priravik.feature.onboarding

import android.content.Context
import android.content.Intent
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
