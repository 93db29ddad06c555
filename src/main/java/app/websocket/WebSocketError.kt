package app.websocket

/**
 * Errors that can occur during WebSocket operations.
 */
sealed interface WebSocketError {
    /**
     * Sending and JSON errors carry the raw text. Parse errors carry the decoded message instead.
     */
    data class MessageSendingError(val text: String, val cause: Throwable) : WebSocketError
    data class MessageParseError(val webSocketMessage: WebSocketMessage, val cause: Throwable) : WebSocketError
    data class JsonParseError(val text: String, val cause: Throwable) : WebSocketError

    data object ConnectionRetriesExceed: WebSocketError {
        override fun toString(): String {
            return "ConnectionRetriesExceed"
        }
    }
}
