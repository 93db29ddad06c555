/*
 * Passes the auto-login flag to AuthStorage's remembered setting, and a null value is forwarded as
 * it is.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class SetAutoLoginEnabledUseCase(
    userRepositoryLazy: Lazy<AuthStorage>
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    fun setAutoLoginEnabled(value: Boolean?) {
        userRepository.setRemembered(value = value)
    }
}
