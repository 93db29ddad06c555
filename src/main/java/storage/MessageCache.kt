package storage

import app.chat.dto.ChatShortMessage
import kotlinx.coroutines.flow.Flow

interface MessageCache {
    fun cachedMessagesFlow(chatId: Long): Flow<List<ChatShortMessage>>
    suspend fun saveCachedMessages(chatId: Long, messages: List<ChatShortMessage>)
    suspend fun removeMessagesExcept(actualChatIds: List<Long>)
    /**
     * Map values are nullable, so a chat key may carry no list.
     */
    fun getAll(): Flow<Map<Long, List<ChatShortMessage>?>>
}
