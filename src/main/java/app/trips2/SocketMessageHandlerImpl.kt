/*
 * Forwards each non-null socket message to an interactor that is set after construction. Messages
 * that arrive before setSocketMessagesInteractor is called are dropped.
 */
package app.trips2

import kotlinx.coroutines.CoroutineScope
import app.push2.SendPushMessageUseCase

class SocketMessageHandlerImpl (
    private val applicationScope: CoroutineScope,
    private val savePushMessageUseCase: SendPushMessageUseCase,
) : SocketMessageHandler {
    private var socketMessagesInteractor: SocketMessagesInteractor? = null

    override fun onMessage(message: Any?) {
        // A null message or a missing interactor makes this call do nothing.
        message?.let { socketMessagesInteractor?.publish(message) }
    }

    override fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessagesInteractor) {
        this.socketMessagesInteractor = socketMessagesInteractor
    }
}
