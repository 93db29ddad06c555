/*
 * Decides whether biometric confirmation is needed. It returns false until login is complete, then
 * maps the USE_BIOMETRICS system parameter to a BiometricRequirement. For modes other than
 * DISABLED and REQUIRED, it consults the user's skipPin flag.
 */
package app.domain.notifications

import app.settings2.ObjectParameters
import app.user.GetUserUseCase
import com.priravik.priravik.feature.biometrics.BiometricRequirement
import json.JsonUtils

class BiometricRequirementUseCase(
    private val isUserAuthorizedUseCase: LoginCompletenessChecker,
    private val getUserUseCase: GetUserUseCase,
    private val getEnumSystemParameterProvider: ObjectParameters
) {

    fun isBiometricRequired(ignoreSkip: Boolean): Boolean {
        if (!isUserAuthorizedUseCase.isLoginComplete()) return false
        val user = getUserUseCase.getUser()
        // A null, blank or unrecognised value falls back to DISABLED, because valueOf failures
        // become null; uppercasing first lets "required" match REQUIRED.
        val biometricRequirement = JsonUtils.parse(getEnumSystemParameterProvider.getParameter("USE_BIOMETRICS"))
            ?.takeIf(CharSequence::isNotBlank)
            ?.uppercase()
            ?.let { runCatching { BiometricRequirement.valueOf(it) }.getOrNull() }
            ?: BiometricRequirement.DISABLED
        return when (biometricRequirement) {
            BiometricRequirement.DISABLED -> false
            BiometricRequirement.REQUIRED -> true
            // Any other mode: required unless the user skipped it and the skip is respected
            else -> ignoreSkip || !user.skipPin
        }
    }
}
