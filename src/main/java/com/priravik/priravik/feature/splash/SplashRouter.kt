package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.domain.notifications.BiometricRequirementUseCase
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import kotlinx.coroutines.flow.first
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.route.state.RequiredProfileInfo
import app.route.state.toState

/**
 * Stateful: currentDestination advances on each call, so successive calls return splash, then
 * biometrics, then required profile, then main or search. A later step is skipped when its
 * condition does not hold. The splash screen leaves through openLogin or openMain.
 */
class SplashRouter(
    private val shouldUseBiometricsLoginUseCase: BiometricRequirementUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
) {
    private enum class SplashStep {
        SPLASH, BIOMETRICS, REQUIRED_PROFILE
    }

    private var currentDestination: SplashStep = SplashStep.SPLASH

    /**
     * Getting info with required fields, that we need to set on profile screen
     */
    private suspend fun getMandatoryFields(): RequiredProfileInfo? {
        // Only the first emission is used. A null list or no banner checked at main with a
        // required field still empty (as the login checks it) gives null, which skips the
        // profile step.
        val banners = getMandatoryProfileFieldsUseCase.observeMandatoryFields().first()
        val banner = banners?.firstOrNull {
            it.placeOfCheck.value.equals("main", ignoreCase = true) &&
                it.fields.any { field -> field.isRequired && !field.value.isFilled }
        } ?: return null
        val data = banner.toState()

        // Opened from splash, the profile screen gets no back button.
        return data?.copy(showBackButton = false)
    }

    private fun Intent.routeToMainOrSearch(originalIntent: Intent, context: Context) {
        if (originalIntent.getBooleanExtra("extraNavigateToMain", false)) {
            setClass(context, AddressSearchActivity::class.java)
        } else {
            setClass(context, MainActivityV2::class.java)
        }

        // Resets the sequence, so the next call starts again from the splash checks.
        currentDestination = SplashStep.SPLASH
    }

    private fun Intent.routeToRequiredProfile(data: RequiredProfileInfo, context: Context) {
        setClass(context, RequiredProfileActivity::class.java)
        putExtra("EXTRA_FROM_SPLASH", true)
        putExtra("EXTRA_INFO", data)

        currentDestination = SplashStep.REQUIRED_PROFILE
    }

    /**
     * Function for correct routing of our users from the splash screen to appropriate screen
     * @param originalIntent - intent object, that user used to call our splash activity.
     * Its extras, data and action are carried over to the returned intent
     * @param context - context to create new Intent to another activity
     */
    suspend fun getNextDestinationIntent(
        originalIntent: Intent,
        context: Context,
    ): Intent {
        // All extras are copied. Data and a non-blank action follow, so deep links reach the next
        // screen.
        val newIntent = Intent().putExtras(originalIntent)

        originalIntent.data?.let { data ->
            newIntent.data = data
        }
        originalIntent.action?.takeIf { it.isNotBlank() }?.let { action ->
            newIntent.action = action
        }

        val requiredProfileScreenInfo = getMandatoryFields()

        when (currentDestination) {
            SplashStep.SPLASH -> {
                // Biometrics take priority. Required profile is only checked on the call after
                // biometric login returns.
                if (shouldUseBiometricsLoginUseCase.isBiometricRequired(false)) {
                    newIntent.setClass(context, BiometricLoginActivity::class.java)
                    currentDestination = SplashStep.BIOMETRICS
                } else if (requiredProfileScreenInfo != null) {
                    newIntent.routeToRequiredProfile(requiredProfileScreenInfo, context)
                } else {
                    newIntent.routeToMainOrSearch(originalIntent, context)
                }
            }
            SplashStep.BIOMETRICS -> {
                if (requiredProfileScreenInfo != null) {
                    newIntent.routeToRequiredProfile(requiredProfileScreenInfo, context)
                } else {
                    newIntent.routeToMainOrSearch(originalIntent, context)
                }
            }
            // After the required profile screen, fields are not rechecked and the user always goes
            // on to main or search.
            SplashStep.REQUIRED_PROFILE -> {
                newIntent.routeToMainOrSearch(originalIntent, context)
            }
        }

        return newIntent
    }

    /**
     * Login keeps the launch's deep link and, once the user is in, goes on to main.
     */
    fun openLogin(activity: Activity) {
        activity.startActivity(
            LoginActivity.createIntent(activity, dataUri = activity.intent?.data, redirectToActivity = true)
        )
    }

    /**
     * With nothing pending, openSearchSourcePoint opens the search at the source point (with the
     * drivers near it) unless source search is off. Otherwise the launch's data, action and extras go
     * on with the given intent. Either way the next step (biometrics, required profile, main or
     * search) is chosen by getNextDestinationIntent.
     */
    suspend fun openMain(
        activity: Activity,
        intent: Intent,
        hasPendingData: Boolean,
        openSearchSourcePoint: Boolean,
        allowSourceSearch: Boolean,
    ) {
        val mainIntent = Intent(intent)
        if (!hasPendingData && openSearchSourcePoint && allowSourceSearch) {
            mainIntent.putExtra("extraNavigateToMain", true)
            mainIntent.putExtra("extraPointIndex", 0)
            mainIntent.putExtra("extraShowTelbeVex", true)
        } else {
            activity.intent?.data?.let { mainIntent.data = it }
            activity.intent?.action?.takeIf { it.isNotEmpty() }?.let { mainIntent.action = it }
            activity.intent?.extras?.let { mainIntent.putExtras(it) }
        }
        activity.startActivity(getNextDestinationIntent(mainIntent, activity))
    }
}
