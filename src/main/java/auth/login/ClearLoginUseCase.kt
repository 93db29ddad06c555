/*
 * Removes the cached login entry, then asks the auth repository to resend the code; both
 * dependencies are resolved only on first call.
 */
package auth.login

import auth2.AuthRepository
import cache.MemoryCache
import dagger.Lazy

class ClearLoginUseCase(
    loginRepositoryLazy: Lazy<AuthRepository>,
    memoryStoreLazy: Lazy<MemoryCache>
) {

    private val loginRepository by lazy {
        loginRepositoryLazy.get()
    }

    private val memoryStore by lazy {
        memoryStoreLazy.get()
    }

    suspend fun clearLogin() {
        memoryStore.remove("LOGIN")
        loginRepository.resendCode()
    }
}
