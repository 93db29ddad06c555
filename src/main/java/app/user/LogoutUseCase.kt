package app.user

import app.auth2.AuthStorage
import rt.a_2

class LogoutUseCase(
    userRepositoryLazy: a_2<AuthStorage>
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    /**
     * Logging out only clears AuthStorage. No remote call is made.
     */
    fun logout() {
        userRepository.clear()
    }
}
