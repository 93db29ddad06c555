/*
 * Holds the current WebSocket connection options, which registerDevice builds from host, token and
 * locale, and exposes them as a flow that emits only after options have been registered.
 */
package app.chat

import app.api3.ApiEndpoint
import app.websocket.WebSocketOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import storage.DeviceRegistry
import kotlin.time.Duration.Companion.minutes

class SessionStore : DeviceRegistry {

    // стейт(хранилище) - настройки вебсокета , имеет null значение
    private val sessionState = MutableStateFlow<WebSocketOptions?>(null)

    override fun registerDevice(hostname: String, token: String, locale: String) {
        // формируем ссылку для подключения вебсокета  к хосту
        val url = hostname + ApiEndpoint.ConnectWsChatMessage.action

        // настройки подключения для вебсокета, определяем заголовки
        val opts = WebSocketOptions(
            url = url,
            headers = mutableMapOf("token" to token, "locale" to locale),
            reconnectRetries = -1,
            reconnectDelay = 1.minutes.inWholeMilliseconds
        )
        sessionState.value = opts
    }


    override fun get(): Flow<WebSocketOptions> {
        // filterNotNull hides the initial null, so collectors wait until registerDevice runs; each
        // later registration replaces the previous options.
        return sessionState.asStateFlow().filterNotNull()
    }
}
