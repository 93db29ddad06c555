/*
 * Saves a push token by converting it with toUserDto and handing it to the TokenRepository, which
 * is fetched from its provider on first use.
 */
package app.push2

import auth.token.TokenRepository
import chat.mapping.toUserDto
import push.PushToken
import javax.inject.Provider

class PushTokenSender(
    pushTokenLocalRepositoryLazy: Provider<TokenRepository>,
) {

    private val repository by lazy { pushTokenLocalRepositoryLazy.get() }

    fun sendToken(token: PushToken) {
        repository.saveToken(token.toUserDto())
    }

}
