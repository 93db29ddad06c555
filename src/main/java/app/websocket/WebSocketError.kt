/*
 * Lists every error a connection can report; since the interface is sealed, a when over it needs
 * no else branch, and three cases carry the payload and its cause.
 */
package app.websocket

/**
 * Errors that can occur during WebSocket operations.
 */
sealed interface WebSocketError {
    data class MessageSendingError(val data: String, val throwable: Throwable) : WebSocketError
    data class MessageParseError(val message: WebSocketMessage, val throwable: Throwable) : WebSocketError
    data class JsonParseError(val data: String, val throwable: Throwable) : WebSocketError

    /**
     * Has no payload, so one shared instance serves every report.
     */
    data object ConnectionRetriesExceeded: WebSocketError {
        override fun toString(): String {
            return "ConnectionRetriesExceeded"
        }
    }
}
