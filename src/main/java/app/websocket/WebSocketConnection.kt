package app.websocket

import sw.e0_2
import sw.n0_2

/**
 * Represents the WebSocket connection with a flow of messages and the ability to send messages.
 */
interface WebSocketConnection {

    /**
     * Represents the connection state of the Websocket.
     * */
    val state: n0_2<WebSocketState>

    /**
     * A flow of messages received from the WebSocket
     */
    val messages: e0_2<WebSocketMessage>

    /**
     * A flow of errors received from WebSocket
     * */
    val errors: e0_2<WebSocketError>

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
