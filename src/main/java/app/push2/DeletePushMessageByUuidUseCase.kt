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
        // A null uuid does nothing. Otherwise the same uuid marks the message read and drops its
        // uuid entry.
        uuid ?: return
        messageRepository.markRead(uuid)
        dialogRepository.remove(uuid)
    }
}
