package app.user

import app.auth2.AuthStorage
import rt.a_2

class SetPinUseCase(
	userRepositoryLazy: a_2<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun setPin(pin: String?) {
		// The pin is passed through unchanged, including null, with no checks here.
		userRepository.setPin(pin)
	}
}
