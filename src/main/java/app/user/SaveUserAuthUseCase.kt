/*
 * Stores the phone, datacenter code and auth key in AuthStorage.
 */
package app.user

import app.auth2.AuthStorage
import dagger.Lazy

class SaveUserAuthUseCase(
	userRepositoryLazy: Lazy<AuthStorage>
) {
	private val userRepository by lazy { userRepositoryLazy.get() }

	fun saveUserAuth(
		phone: String?,
		datacenterCode: String?,
		authKey: String?
	) {
		userRepository.saveAuthKey(
			phone = phone,
			datacenterCode = datacenterCode,
			authKey = authKey
		)
		// The save always runs first; if any of the three values is null or blank, storage is
		// cleared afterwards.
		if (phone.isNullOrBlank() || datacenterCode.isNullOrBlank() || authKey.isNullOrBlank()) {
			userRepository.clear()
		}
	}
}
