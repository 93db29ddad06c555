/*
 * Logs out by calling clear on AuthStorage, which is the only step it takes.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class LogoutUseCase(
    userRepositoryLazy: Lazy<AuthStorage>
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    fun logout() {
        userRepository.clear()
    }
}
