package app.user

import app.auth2.AuthStorage
import rt.a_2

class RequestCodeUseCase(
	userRepositoryLazy: a_2<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun requestCode(phone: String?, datacenterCode: String?) =
		userRepository.getAuthKey(
			phone = phone,
			city = datacenterCode
		).apply {
			// A blank key stores nulls for phone, city and key. The key is still returned
			// unchanged.
			if (isBlank()) {
				userRepository.saveAuthKey(
					phone = null,
					city = null,
					authKey = null
				)
			}
		}
}
