/*
 * Builds a flow of push messages from the uuids kept in a UuidStore by looking each one up in a
 * MessageStore and mapping the result to PushMessage; both stores are resolved from their Dagger
 * Lazy handles on first access.
 */
package app.push

import chat.mapping.toDomainMessage
import chat.message.MessageStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import push.PushMessage
import dagger.Lazy
import tags.UuidStore

/**
 * Поток push-сообщений по сохранённым uuid диалогов
 */
class PushDialogUseCase(
    pushMessageRepositoryLazy: Lazy<MessageStore>,
    pushDialogRepositoryLazy: Lazy<UuidStore>,
) {

    /**
     * Deferred so Lazy.get() runs on first use, not at construction.
     */
    private val messageRepositoryLazy = lazy { pushMessageRepositoryLazy.get() }
    private val messageRepository: MessageStore
        get() = messageRepositoryLazy.value

    private val dialogRepositoryLazy = lazy { pushDialogRepositoryLazy.get() }
    private val dialogRepository: UuidStore
        get() = dialogRepositoryLazy.value

    /**
     * A uuid whose lookup or mapping gives null is skipped, so the flow can emit fewer items than
     * there are stored uuids.
     */
    suspend fun collectPushDialogs(): Flow<PushMessage> =
        dialogRepository.get()
            .mapNotNull { messageRepository.findByUuid(it)?.toDomainMessage() }
}
