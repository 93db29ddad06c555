package app.websocket

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Manages the active WebSocket connection
 * */
interface WebSocketStore {

    /**
     * Creates a WebSocket connection with the given options
     * */
    suspend fun connect(
        id: String,
        options: WebSocketOptions,
        connectionPolicy: ConnectionPolicy,
    ): Boolean

    /**
     * Disconnects the WebSocket connection
     * */
    suspend fun disconnect(id: String)

    /**
     * Sends a message
     * */
    suspend fun sendMessage(id: String, message: WebSocketMessage): Boolean

    /**
     * Observe messages from the WebSocket connection.
     * */
    suspend fun observeMessages(id: String): SharedFlow<WebSocketMessage>

    /**
     * Check if we have active connection
     * */
    suspend fun isActive(id: String): Boolean

    /**
     * Observe errors from the WebSocket connection.
     * */
    suspend fun observeErrors(id: String): SharedFlow<WebSocketError>

    /**
     * Observe the connection state
     * */
    suspend fun observeState(id: String): StateFlow<WebSocketState>
}
