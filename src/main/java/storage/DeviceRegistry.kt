/*
 * Streams nullable WebSocketOptions and registers a device for a host, token and locale.
 */
package storage

import app.websocket.WebSocketOptions
import kotlinx.coroutines.flow.Flow

interface DeviceRegistry {

    fun get(): Flow<WebSocketOptions?>

    fun registerDevice(
        hostname: String,
        token: String,
        locale: String
    )
}
