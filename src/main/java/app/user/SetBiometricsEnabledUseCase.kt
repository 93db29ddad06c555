/*
 * Passes the biometrics flag to AuthStorage's verified setting, and a null value is forwarded as
 * it is.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class SetBiometricsEnabledUseCase(
    userRepositoryLazy: Lazy<AuthStorage>
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    fun setBiometricsEnabled(value: Boolean?) {
        userRepository.setVerified(value = value)
    }
}
