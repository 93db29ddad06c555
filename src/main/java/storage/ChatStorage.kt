/*
 * Pairs a per-chat deletion event flow with a suspending clearChat.
 */
package storage

import kotlinx.coroutines.flow.Flow

interface ChatStorage {
    fun chatDeleteFlow(chatId: Long): Flow<Unit>
    suspend fun clearChat(chatId: Long)
}
