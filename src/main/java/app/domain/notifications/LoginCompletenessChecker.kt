/*
 * Treats login as complete only when the user has a non-blank phone and auth key and the cached
 * login response reports success.
 */
package app.domain.notifications

import app.login4.LoginData
import app.user.GetUserUseCase
import cache.MemoryCache

class LoginCompletenessChecker(
    private val getUserUseCase: GetUserUseCase,
    private val memoryStore: MemoryCache
) {
    fun isLoginComplete(): Boolean {
        val user = getUserUseCase.getUser()
        if (user.phone.isNullOrBlank() || user.authKey.isNullOrBlank()) {
            return false
        }
        // A missing entry, or one that is not LoginData, counts as incomplete.
        val loginResponse: LoginData? = memoryStore.get("LOGIN") as? LoginData
        return loginResponse?.success == true
    }
}
