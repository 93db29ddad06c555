package app.websocket

/**
 * It creates connections by ID.
 * */
interface WebSocketConnectionFactory {

    /**
     * Create a connection for the given id.
     *
     * */
    suspend fun createConnection(id: String): WebSocketConnection

    /**
     * Get existing connection by id.
     *
     * @return The existing connection for the given id, or null if there is none
     * */
    suspend fun getConnection(id: String): WebSocketConnection?
}
