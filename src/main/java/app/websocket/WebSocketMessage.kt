package app.websocket

import com.google.gson.annotations.SerializedName

/**
 * Message sent or received from the WebSocket.
 */
data class WebSocketMessage(
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("data")
    var data: String? = null,

    @SerializedName("event")
    var event: String? = null,

    @SerializedName("guid")
    var guid: String? = null,
)
