/*
 * Confirms an authentication code for a user. It resolves the user's city id, maps the code type
 * to its remote form and asks the remote source to verify the code with the user's phone, auth
 * key, token, code and device id. The mapped response is returned as a success, otherwise as a
 * failure without a cause.
 */
package app.auth.usecase

import app.linkitems.Result
import app.mapping6.toEntityType
import app.mapping6.toModelFlags
import app.user.GetUserCityParamUseCase
import auth.model.AuthCodeTypeResult
import auth.model.ConfirmAuthCodeResult
import auth2.AuthRemoteSource
import dagger.Lazy
import users.User

class ConfirmAuthCodeUseCase(
    registrationRepositoryLazy: Lazy<AuthRemoteSource>,
    getUserCityParamUseCaseLazy: Lazy<GetUserCityParamUseCase>
) {

    /**
     * Both dependencies are taken from their Lazy providers only on first use, not when the use
     * case is built.
     */
    private val registrationRepository: AuthRemoteSource by lazy {
        registrationRepositoryLazy.get()
    }

    private val userCityParamUseCase: GetUserCityParamUseCase by lazy {
        getUserCityParamUseCaseLazy.get()
    }

    suspend fun confirmAuthCode(
        user: User,
        authType: AuthCodeTypeResult.AuthCodeType,
        token: String?,
        code: String?,
        deviceId: String
    ): Result<ConfirmAuthCodeResult> {
        val cityId = userCityParamUseCase.getCityId(user)
        val entityType = authType.toEntityType()
        val entity = registrationRepository.verifyAuthCode(
            user.phone,
            entityType,
            cityId,
            user.authKey,
            token,
            code,
            deviceId
        )
        // A null response becomes Failure(null), so callers get no error detail.
        return if (entity != null) {
            Result.Success(entity.toModelFlags())
        } else {
            Result.Failure(null)
        }
    }
}
