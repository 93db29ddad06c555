package chat.usecase

import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import storage.MessageStorage

/** The id of a trip chat's newest message that is no longer new (0 while there is none). */
class ChatMessageLastId(chatMessagesRepositoryLazy: Lazy<MessageStorage>) {
    private val chatMessagesRepository by lazy { chatMessagesRepositoryLazy.get() }

    fun lastReadMessageIdFlow(tripId: Long): Flow<Long> =
        chatMessagesRepository.messagesFlow(tripId).map { messages ->
            messages.lastOrNull { it.isNew == false }?.id ?: 0L
        }
}
