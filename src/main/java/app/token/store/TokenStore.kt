/*
 * Keeps the latest push token in memory as a StateFlow: saveToken replaces the value, and get
 * exposes it read-only, so collectors receive each new token. It starts from a fixed initial
 * PushTokenDto, and saving a token equal to the current one emits nothing.
 */
package app.token.store

import app.model2.PushTokenDto
import auth.token.TokenRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TokenStore : TokenRepository { private val tokenFlow = MutableStateFlow(PushTokenDto("", "", false)); override fun saveToken(token: PushTokenDto) { tokenFlow.value = token }; override fun get(): StateFlow<PushTokenDto> = tokenFlow.asStateFlow() }
