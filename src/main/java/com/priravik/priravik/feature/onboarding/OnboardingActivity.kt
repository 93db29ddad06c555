package com.priravik.priravik.feature.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import app.analytics.IntroEvents
import app.text.openOutsideApp
import com.google.android.material.button.MaterialButton
import com.priravik.priravik.R
import com.priravik.priravik.struct.OnboardingConfig

/**
 * A feature's onboarding screen, as its callers start it with the feature's type and config
 * (OnboardingViewModel reads them from "extraType" and "extraConfig"): the stored onboarding's
 * picture, title and text, and its button, which marks it shown and ends the screen with its result
 * (its link, where one is given, is opened: the offer taken). None stored for the type closes it.
 */
class OnboardingActivity : HiltOnboardingActivity() {
    /** Set by the activity component (OnboardingDependencyInjector). */
    lateinit var introEvents: IntroEvents

    private val viewModel: OnboardingViewModel by viewModels()

    // Back is held until the config allows it (OnboardingViewModel.checkbox).
    private val backBlocker = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!setLayoutSafely(layoutInflater.inflate(R.layout.onboarding, null))) return
        onBackPressedDispatcher.addCallback(this, backBlocker)
        val title = findViewById<TextView>(R.id.onboardingTitle)
        val description = findViewById<TextView>(R.id.onboardingDescription)
        val action = findViewById<MaterialButton>(R.id.onboardingAction)
        // The view model's names are its own: title holds the picture's address (the picture is a placeholder),
        // subtitle the title, buttonText the text, highlight the button's word and link.
        viewModel.subtitle.observe(this) { title.text = it }
        viewModel.buttonText.observe(this) { description.text = it }
        viewModel.highlight.observe(this) { (word, link) ->
            action.text = word
            action.setOnClickListener {
                introEvents.onIntroButtonClicked(intent)
                viewModel.onActionButtonClick()
                if (link.isNotBlank()) openOutsideApp(this, link, packageName)
                setResult((if (link.isNotBlank()) OnboardingResult.Activated else OnboardingResult.Finished).code)
                finish()
            }
        }
        viewModel.checkbox.observe(this) { backBlocker.isEnabled = !it }
        viewModel.close.observe(this) { finish() }
        viewModel.loadFromIntent(intent)
        introEvents.onIntroOpened(intent)
    }

    companion object {
        fun createIntent(context: Context, type: String?): Intent =
            Intent(context, OnboardingActivity::class.java).putExtra("extraType", type)

        fun createIntent(context: Context, type: String?, config: OnboardingConfig): Intent =
            createIntent(context, type).putExtra("extraConfig", config)
    }
}
