package app.user

import app.auth2.AuthStorage
import app.payment.mapper.toPaymentMethod
import rt.a_2

class GetUserUseCase(
    userRepositoryLazy: a_2<AuthStorage>,
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    /**
     * Reads the stored user and maps it with toPaymentMethod on every call.
     */
    fun getUser() = userRepository.get().toPaymentMethod()
}
