/*
 * Gets an auth key for a phone and datacenter code from AuthStorage and returns it unchanged.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class RequestCodeUseCase(
	userRepositoryLazy: Lazy<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun requestCode(phone: String?, datacenterCode: String?) =
		userRepository.getAuthKey(
			phone = phone,
			datacenterCode = datacenterCode
		).apply {
			// When the key is blank, null is saved for the phone, datacenter code and auth key.
			if (isBlank()) {
				userRepository.saveAuthKey(
					phone = null,
					datacenterCode = null,
					authKey = null
				)
			}
		}
}
