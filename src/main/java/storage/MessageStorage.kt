/*
 * Stores chat messages per chat: a list flow per chat, a non-suspending lookup of ids after a
 * given id, and saving.
 */
package storage

import app.chat.dto.ChatMessage
import kotlinx.coroutines.flow.Flow

interface MessageStorage {
    fun messagesFlow(chatId: Long): Flow<List<ChatMessage>>

    fun getMessageIdsAfter(chatId: Long, lastId: Long): List<Long>
    fun saveMessages(chatId: Long, messages: List<ChatMessage>)
}
