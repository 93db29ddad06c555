package app.websocket

/**
 * Decides whether the connection should be retried or reconnected.
 */
interface ConnectionPolicy {
    /**
     * Both checks suspend, so a policy may await state before answering.
     */
    suspend fun shouldRetry(): Boolean
    suspend fun shouldReconnect(): Boolean
}
