/*
 * Calls markAllRead on the message store and then clear on the uuid store, in that order, on each
 * invoke; both stores come from their providers on first use.
 */
package app.push2

import chat.message.MessageStore
import javax.inject.Provider
import tags.UuidStore

class ClearPushMessagesUseCase(
    pushMessageRepositoryLazy: Provider<MessageStore>,
    pushDialogRepositoryLazy: Provider<UuidStore>,
) {

    private val messageRepository by lazy { pushMessageRepositoryLazy.get() }
    private val dialogRepository by lazy { pushDialogRepositoryLazy.get() }

    suspend operator fun invoke() {
        messageRepository.markAllRead()
        dialogRepository.clear()
    }
}
