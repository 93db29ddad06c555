package app.websocket

/**
 * Message serialization interface. Concrete implementations will encode and decode message objects
 * from content strings.
 */
interface MessageCodec {

    /**
     * Encode a message object as string content
     */
    fun encode(message: WebSocketMessage): Result<String>

    /**
     * Decode string into a message object
     */
    fun decode(data: String): Result<WebSocketMessage>
}
