package app.push2

import chat.message.MessageStore
import javax.inject.Provider
import tags.UuidStore

class DeletePushMessageByUuidUseCase(
    pushMessageRepositoryLazy: Provider<MessageStore>,
    pushDialogRepositoryLazy: Provider<UuidStore>,
) {

    private val messageRepository by lazy { pushMessageRepositoryLazy.get() }
    private val dialogRepository by lazy { pushDialogRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String?) {
        // A null uuid does nothing. Otherwise the message with that uuid is marked read by its id
        // and its uuid entry is dropped.
        uuid ?: return
        messageRepository.findByUuid(uuid)?.messageId?.let { messageRepository.markRead(it) }
        dialogRepository.remove(uuid)
    }
}
