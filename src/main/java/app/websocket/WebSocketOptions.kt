package app.websocket

/**
 * Data class to hold the options for creating a WebSocket connection.
 *
 * @param url The URL of the WebSocket server.
 * @param headers The headers to send in the WebSocket request.
 * @param reconnectRetries The number of retries for reconnection.
 * @param reconnectDelay The delay between reconnection attempts.
 */
data class WebSocketOptions(
    val url: String,
    val headers: MutableMap<String, String>,
    val reconnectRetries: Int,
    val reconnectDelay: Long,
)
