package app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import storage.ChatStorage

/**
 * Holds one deletion signal per chat id.
 */
class ChatSignalStore : ChatStorage {

    // ключ => id чата  значение => сигнал для корутинного уведомления об удалении
    private val signalsByChat = mutableMapOf<Long, MutableSharedFlow<Unit>>()

    // возвращаем MutableSharedFlow по id чата для работы с конкретным чатом
    private fun signalFor(chatId: Long): MutableSharedFlow<Unit> {
        return synchronized(this) {
            // With no replay or buffer, emit waits for current subscribers, and a signal sent with
            // no subscriber is lost.
            signalsByChat.getOrPut(chatId) { MutableSharedFlow() }
        }
    }

    // подписки следят конкретно по id чата , чтобы знали когда  удалилось
    override fun chatDeleteFlow(chatId: Long): Flow<Unit> {
        return signalFor(chatId)
    }

    // трейнсит сигнал , что пора удалить чат
    override suspend fun clearChat(chatId: Long) {
        signalFor(chatId).emit(Unit)
    }
}
