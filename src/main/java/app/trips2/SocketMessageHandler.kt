/*
 * Receives socket messages and accepts the interactor they are passed to.
 */
package app.trips2

interface SocketMessageHandler {
    fun onMessage(message: Any?)

    fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessagesInteractor)
}
