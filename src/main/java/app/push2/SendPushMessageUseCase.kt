/*
 * Converts a domain PushMessage with toDataMessage and saves it in the MessageStore, passing the
 * notify flag through. The store is resolved from its Dagger Lazy on first use.
 */
package app.push2

import chat.mapping.toDataMessage
import chat.message.MessageStore
import dagger.Lazy
import push.PushMessage

class SendPushMessageUseCase internal constructor(
    pushMessageRepositoryLazy: Lazy<MessageStore>,
) {

    private val repository by lazy { pushMessageRepositoryLazy.get() }

    suspend fun sendMessage(message: PushMessage, notify: Boolean = true) {
        repository.saveMessage(message = message.toDataMessage(), notify = notify)
    }
}
