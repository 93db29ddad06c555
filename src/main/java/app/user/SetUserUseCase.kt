package app.user

import app.auth2.AuthStorage
import app.payment.mapper.toCache
import rt.a_2
import users.User

class SetUserUseCase(
	userRepositoryLazy: a_2<AuthStorage>
) {

	private val userRepository by lazy { userRepositoryLazy.get() }

	fun setUser(
		user: User?
	) {
		// A null user is passed on as null rather than skipped.
		userRepository.setUser(
			user = user?.toCache()
		)
	}
}
