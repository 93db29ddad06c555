/*
 * Biometrics count as optional only when the current user's pin is blank and the USE_BIOMETRICS
 * system parameter equals "optional".
 */
package app.user

import app.settings2.StringParameters
import dagger.Lazy

class IsBiometricsOptionalUseCase(
    getUserUseCaseLazy: Lazy<GetUserUseCase>,
    getStringSystemParameterProviderLazy: Lazy<StringParameters>,
) {

    private val getUserUseCase by lazy { getUserUseCaseLazy.get() }
    private val systemParameterProvider by lazy { getStringSystemParameterProviderLazy.get() }

    fun isBiometricsOptional(): Boolean {
        return getUserUseCase.getUser().pin.isBlank()
                && systemParameterProvider.getString("USE_BIOMETRICS") == "optional"
    }
}
