package app.chat

import app.chat.dto.ChatMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import storage.MessageStorage
import java.util.concurrent.ConcurrentHashMap

/**
 * The chats' full messages, kept in memory (the schema holds no chat table): one flow per chat,
 * created on first use, so a chat can be observed before its messages are saved.
 */
class ChatHistoryStore : MessageStorage {

    private val chats = ConcurrentHashMap<Long, MutableStateFlow<List<ChatMessage>>>()

    private fun flowFor(chatId: Long) = chats.getOrPut(chatId) { MutableStateFlow(emptyList()) }

    override fun messagesFlow(chatId: Long): Flow<List<ChatMessage>> = flowFor(chatId)

    /** The ids of the chat's messages from [lastId] (the one the rider saw) on, in the chat's order. */
    override fun getMessageIdsAfter(chatId: Long, lastId: Long): List<Long> =
        flowFor(chatId).value.mapNotNull { it.id }.filter { it >= lastId }

    /** The chat's messages as fetched: they replace the ones held. */
    override fun saveMessages(chatId: Long, messages: List<ChatMessage>) {
        flowFor(chatId).value = messages
    }
}
