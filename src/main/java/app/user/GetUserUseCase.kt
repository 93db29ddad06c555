/*
 * Reads the stored user from AuthStorage and maps it through toPaymentMethod on every call.
 */
package app.user

import app.auth2.AuthStorage
import app.payment.mapper.toPaymentMethod
import dagger.Lazy

class GetUserUseCase(
    userRepositoryLazy: Lazy<AuthStorage>,
) {

    private val userRepository by lazy { userRepositoryLazy.get() }

    fun getUser() = userRepository.get().toPaymentMethod()
}
