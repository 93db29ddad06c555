package app.websocket

import qa.c_2

/**
 * Message sent or received from the WebSocket.
 */
data class WebSocketMessage(
    @c_2("type")
    var type: String? = null,

    @c_2("data")
    var data: String? = null,

    @c_2("event")
    var event: String? = null,

    @c_2("guid")
    var guid: String? = null,
)
