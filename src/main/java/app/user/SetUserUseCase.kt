/*
 * Converts a user to its cache form with toCache and stores it in AuthStorage; a null user is
 * stored as null.
 */
package app.user

import app.auth2.AuthStorage
import app.payment.mapper.toCache
import dagger.Lazy
import users.User

class SetUserUseCase(
	userRepositoryLazy: Lazy<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun setUser(
		user: User?
	) {
		userRepository.setUser(
			user = user?.toCache()
		)
	}
}
