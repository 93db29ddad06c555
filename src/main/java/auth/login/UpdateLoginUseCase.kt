/*
 * Submits registration through the auth repository, wraps the mapped outcome in a result, and
 * caches it in memory. When the login succeeded with a non-blank phone, it also saves long-term
 * credentials.
 */
package auth.login

import app.linkitems.Result
import app.login4.LoginData
import app.mapping6.toDomainModel
import app.user.SaveUserAuthUseCase
import auth2.AuthRepository
import cache.MemoryCache
import com.priravik.domain.model.auth.login.exception.LoginEmptyException
import dagger.Lazy

class UpdateLoginUseCase(
    loginRepositoryLazy: Lazy<AuthRepository>,
    memoryStoreLazy: Lazy<MemoryCache>,
    setLongTermAuthDataUseCaseLazy: Lazy<SaveUserAuthUseCase>
) {

    private val loginRepository by lazy {
        loginRepositoryLazy.get()
    }

    private val memoryStore by lazy {
        memoryStoreLazy.get()
    }

    private val setLongTermAuthDataUseCase by lazy {
        setLongTermAuthDataUseCaseLazy.get()
    }

    suspend fun updateLogin(
        phone: String,
        authKey: String,
        cityId: Int?,
        reason: String,
        payTypes: List<String>,
        lastError: Exception?
    ): Result<LoginData> {

        // A null reply from the repository becomes a failure carrying LoginEmptyException.
        val loginDto = loginRepository.submitRegistration(phone, authKey, cityId, reason, payTypes, lastError)
        val loginData = loginDto?.toDomainModel()
        val result = if (loginData != null) {
            Result.Success(loginData)
        } else {
            Result.Failure(LoginEmptyException())
        }

        // Runs before the credential check, so even a failed attempt overwrites the cached login.
        storeLoginData(loginData)

        // Credentials persist only for a successful login with a non-blank phone, with the
        // datacenter that served it.
        if (loginData?.success == true && phone.isNotBlank()) {
            setLongTermAuthDataUseCase.saveUserAuth(
                phone = phone,
                datacenterCode = loginData.datacenterCode,
                authKey = authKey
            )
        }

        return result
    }

    /**
     * On null login data, null is stored under LOGIN and an empty string under CURRENCY. This
     * replaces any earlier values rather than leaving them in place.
     */
    private fun storeLoginData(loginData: LoginData?) {
        memoryStore.put("LOGIN", loginData)
        memoryStore.put("CURRENCY", loginData?.currency.orEmpty())
    }
}
