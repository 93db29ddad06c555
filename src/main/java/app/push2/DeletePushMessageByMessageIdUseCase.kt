/*
 * Given a message id, removes the uuid store entry of the matching stored message, if it has a
 * uuid, then marks that id read in the message store.
 */
package app.push2

import chat.message.MessageStore
import javax.inject.Provider
import tags.UuidStore

class DeletePushMessageByMessageIdUseCase(
    pushMessageRepositoryLazy: Provider<MessageStore>,
    pushDialogRepositoryLazy: Provider<UuidStore>,
) {

    private val messageRepository by lazy { pushMessageRepositoryLazy.get() }
    private val dialogRepository by lazy { pushDialogRepositoryLazy.get() }

    suspend operator fun invoke(messageId: String?) {
        // A null id does nothing; an id with no stored message still reaches markRead.
        messageId ?: return
        val pushMessage = messageRepository.findById(messageId)
        if (pushMessage != null) {
            pushMessage.uuid?.let { uuid ->
                dialogRepository.remove(uuid)
            }
        }
        messageRepository.markRead(messageId)
    }
}
