package chat.usecase

import app.chat.dto.ChatShortMessage
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import storage.MessageCache

/** A trip chat's unread short messages, as the last short-message update stored them. */
class GetChatShortMessages(chatShortMessagesRepositoryLazy: Lazy<MessageCache>) {
    private val chatShortMessagesRepository by lazy { chatShortMessagesRepositoryLazy.get() }

    fun shortMessagesFlow(tripId: Long): Flow<List<ChatShortMessage>> = chatShortMessagesRepository.getCachedMessages(tripId)
}
