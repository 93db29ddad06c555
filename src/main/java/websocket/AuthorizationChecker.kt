/*
 * Connection policy that allows both retrying and reconnecting the websocket only while the user
 * is authorized.
 */
package websocket

import app.websocket.ConnectionPolicy
import auth.login.IsAuthorizedUseCase

class AuthorizationChecker(private val isAuthorizedUseCase: IsAuthorizedUseCase) : ConnectionPolicy {

	override suspend fun shouldRetry(): Boolean {
		return isAuthorizedUseCase.isAuthorized()
	}

	override suspend fun shouldReconnect(): Boolean {
		return shouldRetry()
	}
}
