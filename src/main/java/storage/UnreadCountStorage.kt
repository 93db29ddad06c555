/*
 * Saves unread counts for many chats in one call and streams one chat's count.
 */
package storage

import kotlinx.coroutines.flow.Flow

interface UnreadCountStorage {
    fun unreadCountFlow(chatId: Long): Flow<Int>
    suspend fun saveUnreadCounts(map: Map<Long, Int>)
}
