/*
 * Publish-subscribe contract between socket message publishers and SocketMessageListener
 * instances.
 */
package app.trips2

interface SocketMessagesInteractor {
    fun publish(message: Any)
    fun addListener(listener: SocketMessageListener)
    fun removeListener(listener: SocketMessageListener)
}
