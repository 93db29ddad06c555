/*
 * Requests that an authentication code be sent to a phone. The code type, the optional user
 * parameters and the previous error are converted to their remote forms and passed with the other
 * inputs to the remote source. The response is mapped back to a model or turned into a failure.
 */
package app.auth.usecase

import app.linkitems.Result
import app.mapping6.toEntity
import app.mapping6.toEntityType
import app.mapping6.toModel
import app.user.GetUserParamsUseCase
import auth.model.AuthCodeError
import auth.model.AuthCodeResult
import auth.model.AuthCodeTypeResult
import auth2.AuthRemoteSource
import dagger.Lazy
import users.User

class SendAuthCodeUseCase(
    registrationRepositoryLazy: Lazy<AuthRemoteSource>,
    getUserParamsUseCaseLazy: Lazy<GetUserParamsUseCase>
) {

    /**
     * Taken from its provider on the first sendAuthCode call, not at construction.
     */
    private val registrationRepository: AuthRemoteSource by lazy {
        registrationRepositoryLazy.get()
    }

    private val userParamsUseCase: GetUserParamsUseCase by lazy {
        getUserParamsUseCaseLazy.get()
    }

    suspend fun sendAuthCode(
        phone: String,
        authCodeType: AuthCodeTypeResult.AuthCodeType,
        user: User?,
        locale: String?,
        smsToken: String?,
        isDefault: Boolean,
        mcc: String?,
        lastError: AuthCodeError?
    ): Result<AuthCodeResult> {

        val userParams = user?.let { userParamsUseCase.getUserParams(it) }
        val entityType = authCodeType.toEntityType()
        // The previous error, if any, is forwarded with the new request; null stays null.
        val entityLastAuthCodeError = lastError?.toEntity()

        val result = registrationRepository.requestAuthCode(
            phone,
            entityType,
            userParams,
            locale,
            smsToken,
            isDefault,
            mcc,
            entityLastAuthCodeError
        )
        // A null response gives Failure(null), carrying no exception.
        return if (result != null) {
            Result.Success(result.toModel())
        } else {
            Result.Failure(null)
        }
    }
}
