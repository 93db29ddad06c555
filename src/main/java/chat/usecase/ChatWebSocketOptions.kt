package chat.usecase

import app.websocket.WebSocketOptions
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import storage.DeviceRegistry

/**
 * The chat websocket's connection options, as registered for the chat host and user token; nothing
 * is emitted until they are registered.
 */
class ChatWebSocketOptions(chatWebSocketRepositoryLazy: Lazy<DeviceRegistry>) {

    private val chatWebSocketRepository by lazy { chatWebSocketRepositoryLazy.get() }

    val webSocketOptions: Flow<WebSocketOptions>
        get() = chatWebSocketRepository.get().filterNotNull()
}
