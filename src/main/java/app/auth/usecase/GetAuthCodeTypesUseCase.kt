/*
 * Fetches the authentication methods offered for the given cell parameters and Play services
 * availability, optionally scoped by user parameters, and maps each method to a model type.
 */
package app.auth.usecase

import app.linkitems.Result
import app.mapping6.toModelStatus
import app.user.GetUserParamsUseCase
import auth.model.AuthCodeTypeResult
import auth2.AuthRemoteSource
import authcode.AuthCodeTypesResponseDto
import dagger.Lazy
import users.User

class GetAuthCodeTypesUseCase(
    registrationRepositoryLazy: Lazy<AuthRemoteSource>,
    getUserParamsUseCaseLazy: Lazy<GetUserParamsUseCase>
) {

    private val registrationRepository: AuthRemoteSource by lazy {
        registrationRepositoryLazy.get()
    }

    private val userParamsUseCase: GetUserParamsUseCase by lazy {
        getUserParamsUseCaseLazy.get()
    }

    suspend fun getAuthCodeTypes(
        mobileCellParams: Map<String, String>,
        isGooglePlayServiceAvailable: Boolean,
        user: User?
    ): Result<List<AuthCodeTypeResult>> {
        // With no user, null is sent in place of user parameters.
        val userParams = user?.let { userParamsUseCase.getUserParams(it) }
        val types: AuthCodeTypesResponseDto? = registrationRepository.fetchAuthMethods(
            mobileCellParams,
            isGooglePlayServiceAvailable,
            userParams
        )
        // Success needs a non-null response whose success flag is true; a null type list then
        // yields an empty list. Any other case fails with the response message, which is null when
        // the response itself is null.
        return if (types?.success == true) {
            Result.Success(types.types?.map { it.toModelStatus() }.orEmpty())
        } else {
            Result.Failure(Exception(types?.message))
        }
    }
}
