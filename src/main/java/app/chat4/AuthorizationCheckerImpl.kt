/*
 * Connection retries and reconnects are allowed only while the user is authorized, and both checks
 * ask the same use case.
 */
package app.chat4

import app.websocket.ConnectionPolicy
import auth.login.IsAuthorizedUseCase

class AuthorizationCheckerImpl(
    private val isAuthorizedUseCase: IsAuthorizedUseCase
) : ConnectionPolicy  {
    override suspend fun shouldRetry(): Boolean = isAuthorizedUseCase.isAuthorized()
    override suspend fun shouldReconnect(): Boolean = shouldRetry()
}
