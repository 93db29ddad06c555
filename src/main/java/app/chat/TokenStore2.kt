/*
 * Keeps the latest push token in a StateFlow; get starts with an empty string until savePushToken
 * stores one.
 */
package app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import storage.PushTokenStorage

class TokenStore2 : PushTokenStorage {

    private val tokenState = MutableStateFlow("")

    // просто записываем токен  в хранилище
    override suspend fun savePushToken(token: String) {
        tokenState.value = token
    }

    override fun get(): Flow<String> {
        return tokenState.asStateFlow()
    }
}
