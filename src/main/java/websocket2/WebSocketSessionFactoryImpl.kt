/*
 * Caches one WebSocket connection per id, obtained from the registry on first request and kept
 * until removed, with a mutex guarding the shared map.
 */
package websocket2

import app.websocket.WebSocketConnection
import app.websocket.WebSocketConnectionFactory
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WebSocketSessionFactoryImpl(
    private val assistedFactory: ConnectionRegistry
) : WebSocketConnectionFactory {

    private val mutex = Mutex()
    private val sessions = mutableMapOf<String, WebSocketConnection>()

    override suspend fun get(id: String): WebSocketConnection {
        return mutex.withLock {
            // The registry is queried only for ids not yet cached.
            sessions.getOrPut(id) {
                assistedFactory.getSession(id)
            }
        }
    }

    override suspend fun remove(id: String): WebSocketConnection? =
        mutex.withLock {
            sessions.remove(id)
        }
}
