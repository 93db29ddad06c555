/*
 * Declares a message store: a flow of messages, lookups by id or uuid, saving, and marking one or
 * all messages read.
 */
package chat.message

import app.model2.PushMessageDto
import kotlinx.coroutines.flow.Flow

interface MessageStore {
    fun get(): Flow<PushMessageDto>

    suspend fun findById(messageId: String): PushMessageDto?

    suspend fun findByUuid(uuid: String): PushMessageDto?

    suspend fun saveMessage(message: PushMessageDto, notify: Boolean)

    suspend fun markRead(messageId: String)

    suspend fun markAllRead()
}
