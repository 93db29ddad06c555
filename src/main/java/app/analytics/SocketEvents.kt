package app.analytics

import app.ride.model.OrderStatus
import app.websocket.WebSocketMessage

/**
 * Socket events.
 */
interface SocketEvents {

    /** Order update message received */
    fun onOrderUpdated(message: WebSocketMessage, orders: List<OrderStatus>)

    /** Order update processing failed */
    fun onOrderUpdateError(message: WebSocketMessage, t: Throwable)
}
