/*
 * Reads the TokenSource's source value on the Default dispatcher, resolving the TokenSource from
 * its Dagger Lazy on first call.
 */
package app.push2

import auth.token.TokenSource
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPushTokenSourceUseCase internal constructor(
    pushTokenRemoteRepositoryLazy: Lazy<TokenSource>,
) {

    private val tokenRepository by lazy {
        pushTokenRemoteRepositoryLazy.get()
    }

    suspend fun fetchToken(): String {
        return withContext(Dispatchers.Default) {
            tokenRepository.source
        }
    }
}
