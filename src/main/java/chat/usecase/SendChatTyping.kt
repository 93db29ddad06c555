package chat.usecase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Passes on that the other side of an order's chat is typing: the order id is emitted to those
 * who watch typingEvents (a late watcher does not get earlier events).
 */
class SendChatTyping {

    private val events = MutableSharedFlow<Long>(extraBufferCapacity = 16)

    val typingEvents: SharedFlow<Long> = events.asSharedFlow()

    fun sendTyping(orderId: Long) {
        events.tryEmit(orderId)
    }
}
