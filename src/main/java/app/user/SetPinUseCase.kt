/*
 * Stores the given pin, which may be null, in AuthStorage without any checks.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class SetPinUseCase(
	userRepositoryLazy: Lazy<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun setPin(pin: String?) {
		userRepository.setPin(pin)
	}
}
