package storage

import app.chat.dto.ChatShortMessage
import kotlinx.coroutines.flow.Flow

interface MessageCache {
    fun getCachedMessages(chatId: Long): Flow<List<ChatShortMessage>>
    suspend fun saveCachedMessages(chatId: Long, messages: List<ChatShortMessage>)
    suspend fun removeMessagesExcept(actualChatIds: List<Long>)
    /**
     * Every chat saved so far, by chat id; a chat cleared by removeMessagesExcept keeps an empty list.
     */
    fun getAll(): Flow<Map<Long, List<ChatShortMessage>>>
}
