package app.websocket

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Represents the WebSocket connection with a flow of messages and the ability to send messages.
 */
interface WebSocketConnection {

    /**
     * Represents the connection state of the Websocket.
     * */
    val state: StateFlow<WebSocketState>

    /**
     * A flow of messages received from the WebSocket
     */
    val messages: SharedFlow<WebSocketMessage>

    /**
     * A flow of errors received from WebSocket
     * */
    val errors: SharedFlow<WebSocketError>

    /**
     * Sends a message to the WebSocket
     */
    suspend fun send(message: WebSocketMessage): Boolean

    /**
     * Stop the current connection
     * */
    suspend fun disconnect()

    /**
     * Start network connection with given options and an optional policy.
     * */
    suspend fun connect(options: WebSocketOptions, connectionPolicy: ConnectionPolicy? = null): Boolean
}
