package app.trips2

/**
 * Every listener sees each message; any true result drops it from the pending queue.
 */
interface SocketMessageListener {
    /**
     * Receives the published message and returns true if the event was processed
     */
    fun accept(message: Any): Boolean
}
