/*
 * Caches chat messages in memory as one MutableStateFlow per chat id, plus a combined map flow of
 * all chats. Saving appends to both, and pruning empties every chat whose id is not in the given
 * list, so both views stay in step. Per-chat flows are created on first use and are only emptied,
 * never removed.
 */
package app.chat

import app.chat.dto.ChatShortMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import storage.MessageCache
import java.util.concurrent.ConcurrentHashMap

class ChatMessageStore : MessageCache {

    // state хранение сообщений по id чата
    private val chatFlows = ConcurrentHashMap<Long, MutableStateFlow<List<ChatShortMessage>>>()
    // объединение всех сообщений в один потоке
    private val allMessages = MutableStateFlow<Map<Long, List<ChatShortMessage>>>(mutableMapOf())

    /**
     * Reads without locking first; on a miss, the synchronized getOrPut makes concurrent callers
     * for a new chat id share the same flow instance.
     */
    private fun flowFor(chatId: Long): MutableStateFlow<List<ChatShortMessage>> {
        return chatFlows[chatId] ?: synchronized(this) {
            chatFlows.getOrPut(chatId) { MutableStateFlow(emptyList()) }
        }
    }

    override fun getCachedMessages(chatId: Long): Flow<List<ChatShortMessage>> {
        return flowFor(chatId)
    }

//    Сохраненние сообщения в чате и обновление allMessages

    override suspend fun saveCachedMessages(chatId: Long, messages: List<ChatShortMessage>) {
        val flow = flowFor(chatId)
        // Appends without replacing or deduplicating: saving the same two messages twice leaves
        // four in the list.
        flow.update { current -> current + messages }
        allMessages.update { current ->
            val newMap = current.toMutableMap()
            val existingMessages = newMap[chatId] ?: emptyList()
            newMap[chatId] = existingMessages + messages
            newMap
        }
    }

//    Удаление сообщения в не актуальном чате  чистка сообщений

    override suspend fun removeMessagesExcept(actualChatIds: List<Long>) {
        val staleChatIds = chatFlows.keys - actualChatIds.toSet()

        if (staleChatIds.isEmpty()) return

        for (chatId in staleChatIds) {
            chatFlows[chatId]?.update { emptyList() }
        }

        allMessages.update { current ->
            val newMap = current.toMutableMap()
            for (chatId in staleChatIds) {
                newMap[chatId] = emptyList()
            }
            newMap
        }
    }

    override fun getAll(): Flow<Map<Long, List<ChatShortMessage>>> {
        return allMessages.asStateFlow()
    }
}
