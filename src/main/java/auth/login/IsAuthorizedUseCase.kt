/*
 * Decides authorization by combining the first emitted login result with the stored user record.
 */
package auth.login

import app.login4.successData
import app.user.GetUserUseCase
import dagger.Lazy
import kotlinx.coroutines.flow.firstOrNull

class IsAuthorizedUseCase(
    getLoginUseCaseLazy: Lazy<GetLoginUseCase>,
    getUserUseCaseLazy: Lazy<GetUserUseCase>
) {
    private val loginUseCase by lazy { getLoginUseCaseLazy.get() }
    private val userUseCase by lazy { getUserUseCaseLazy.get() }

    // Authorized only with stored credentials and a successful login.
    suspend fun isAuthorized(): Boolean {
        // Only the first emission is read; null when the flow completes without emitting anything.
        val loginData = loginUseCase.observeLogin().firstOrNull()?.successData
        val userData = userUseCase.getUser()

        return when {
            // Credentials are checked first, so a blank phone gives false even after a successful
            // login.
            userData.phone.isBlank() || userData.authKey.isBlank() -> false
            loginData == null || !loginData.success -> false
            else -> true
        }
    }
}
