package app.websocket

/**
 * It creates connections by ID.
 * */
interface WebSocketConnectionFactory {

    /**
     * The connection for the given id, created on first use.
     *
     * */
    suspend fun get(id: String): WebSocketConnection

    /**
     * Drop the connection for the given id.
     *
     * @return The connection that was held for the given id, or null if there was none
     * */
    suspend fun remove(id: String): WebSocketConnection?
}
