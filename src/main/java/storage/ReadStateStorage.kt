/*
 * Tracks per-chat last read message ids, emits chat ids, and deletes a chat's entry.
 */
package storage

import kotlinx.coroutines.flow.Flow

interface ReadStateStorage {
    fun lastReadMessageIdFlow(chatId: Long): Flow<Long?>
    suspend fun saveLastReadMessageId(chatId: Long, messageId: Long)
    suspend fun deleteChat(id: Long)
    val chatIdsFlow: Flow<Long>
}
