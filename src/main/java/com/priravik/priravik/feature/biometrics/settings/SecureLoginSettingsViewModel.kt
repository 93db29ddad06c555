/*
 * Reads the user and the USE_BIOMETRICS system parameter once, at creation, and publishes two
 * states for the settings screen: whether the clear-PIN option applies, and a triple for the
 * biometric switch. setUseBiometrics persists the switch choice and patches only the third value
 * of that triple, so the other two keep what loadSettings computed.
 */
package com.priravik.priravik.feature.biometrics.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.biometrics.BiometricAuthenticator
import com.priravik.priravik.feature.biometrics.BiometricRequirement
import com.priravik.priravik.feature.core.BaseViewModel
import java.util.Locale
import json.JsonUtils
import app.settings2.ObjectParameters
import app.user.GetUserUseCase
import app.user.SetAutoLoginEnabledUseCase

class SecureLoginSettingsViewModel(
    private val getUserUseCase: GetUserUseCase,
    private val setUseBiometricsUseCase: SetAutoLoginEnabledUseCase,
    private val getEnumSystemParameterProvider: ObjectParameters,
    private val biometricSensorsManager: BiometricAuthenticator
) : BaseViewModel() {

    private val _secureLoginEnabled = MutableLiveData<Boolean>()
    val secureLoginEnabled: LiveData<Boolean> = _secureLoginEnabled

    private val _pinSettingsState = MutableLiveData<Triple<Boolean, Boolean, Boolean>>()
    val pinSettingsState: LiveData<Triple<Boolean, Boolean, Boolean>> = _pinSettingsState

    init {
        loadSettings()
    }

    private fun loadSettings() {
        val user = getUserUseCase.getUser()

        // Falls back to DISABLED when the parameter is blank or not a known value
        val useBiometrics = JsonUtils.parse(getEnumSystemParameterProvider.getParameter("USE_BIOMETRICS")).orEmpty()
            .takeUnless { it.isBlank() }
            ?.uppercase(Locale.ROOT)
            ?.let { runCatching { enumValueOf<BiometricRequirement>(it) }.getOrNull() }
            ?: BiometricRequirement.DISABLED

        // If parsing yields "optional", uppercasing gives OPTIONAL and enumValueOf matches it, so
        // a user with a non-blank PIN gets true; any other requirement, or a blank PIN, gives
        // false.
        _secureLoginEnabled.value = user.pin.isNotBlank() &&
                useBiometrics == BiometricRequirement.OPTIONAL

        _pinSettingsState.value = Triple(
            biometricSensorsManager.isBiometricSetUpAvailable() && !biometricSensorsManager.isNoneEnrolled(),
            user.pin.isNotBlank(),
            biometricSensorsManager.canAuthenticate() && user.useBiometrics
        )
    }

    fun setUseBiometrics(use: Boolean) {
        setUseBiometricsUseCase.setAutoLoginEnabled(use)
        // A view made again (back from the PIN step) shows the rider's choice, not the one read at creation.
        _pinSettingsState.value = _pinSettingsState.value?.copy(third = use)
    }
}
