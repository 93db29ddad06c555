/*
 * Loads onboarding content for a type string and an optional OnboardingConfig read from an Intent,
 * then publishes the result through LiveData fields the screen observes. A successful use-case
 * result fills every field. Any other result posts null to the close event instead.
 * onActionButtonClick marks the same type as shown, so loadFromIntent must run first.
 */
package com.priravik.priravik.feature.onboarding

import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OnboardingConfig
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import app.linkitems.Result
import onboarding.OnboardingUseCase
import usecases.MarkAsOnboardingShownUseCase

class OnboardingViewModel(
    private val getOnboardingUseCase: OnboardingUseCase,
    private val markAsOnboardingShownUseCase: MarkAsOnboardingShownUseCase
) : BaseViewModel() {

    /**
     * Set only in loadFromIntent; reading it earlier, for example from onActionButtonClick, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var type: String
    private var config: OnboardingConfig? = null

    private val mutableTitle = MutableLiveData<String>()
    val title: LiveData<String> = mutableTitle

    private val mutableSubtitle = MutableLiveData<String>()
    val subtitle: LiveData<String> = mutableSubtitle

    private val mutableButtonText = MutableLiveData<String>()
    val buttonText: LiveData<String> = mutableButtonText

    private val mutableHighlight = MutableLiveData<Pair<String, String>>()
    val highlight: LiveData<Pair<String, String>> = mutableHighlight

    private val mutableCheckbox = MutableLiveData<Boolean>()
    val checkbox: LiveData<Boolean> = mutableCheckbox

    private val mutableClose = SingleLiveEvent<String?>()
    val close: LiveData<String?> = mutableClose

    fun onActionButtonClick() {
        launch {
            markAsOnboardingShownUseCase.execute(type)
        }
    }

    fun loadFromIntent(intent: Intent?) {
        // A null intent or a missing extra falls back to an empty string, so type is always
        // initialised after this line.
        type = intent?.getStringExtra("extraType") ?: ""
        config = intent?.let { IntentCompat.getParcelableExtra(it, "extraConfig", OnboardingConfig::class.java) }

        launch {
            val result = getOnboardingUseCase.getOnboarding(type)

            if (result is Result.Success) {
                mutableTitle.value = result.data.imageUrl
                mutableSubtitle.value = result.data.title
                mutableButtonText.value = result.data.description
                mutableHighlight.value = Pair(result.data.button, result.data.buttonUrl)
                // Without a config, or with a null intent, this field defaults to false.
                mutableCheckbox.value = config?.allowBackButton ?: false
            } else {
                // Every non-success result ends here, and observers receive null.
                mutableClose.value = null
            }
        }
    }
}
