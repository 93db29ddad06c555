package app.user

import app.auth2.AuthStorage
import rt.a_2

class SetBiometricsEnabledUseCase(
    userRepositoryLazy: a_2<AuthStorage>
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    fun setBiometricsEnabled(value: Boolean?) {
        // The biometrics flag is stored through setVerified. Null is passed through as is.
        userRepository.setVerified(value = value)
    }
}
