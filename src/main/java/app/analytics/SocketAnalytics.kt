/*
 * Logs websocket order-update messages only when the integer system parameter
 * enabledAnalSocketLogs equals 1. Successful updates report the message guid and the first order's
 * id and status code. Failures instead pull the ID and StatusCode values out of the raw message
 * text with a regex and add the error's class name.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.ride.model.OrderStatus
import app.settings2.IntParameters
import app.websocket.WebSocketMessage

/**
 * Socket analytics.
 */
class SocketAnalytics(
    private val analytics: EventHandler,
    private val getIntSystemParameterUseCase: IntParameters,
) : SocketEvents {

    override fun onOrderUpdated(
        message: WebSocketMessage,
        orders: List<OrderStatus>,
    ) {
        if (!isSocketLogsEnabled()) return

        // Only the first order is reported. An empty list sends an empty id and an empty status
        // code.
        val order = orders.firstOrNull()
        val event = AnalyticsEvent2("socketUpdateOrderMessage", mapOf(
            "guid" to (message.guid ?: ""),
            "orderId" to (order?.id?.toString() ?: ""),
            "orderStatusCode" to (order?.statusCode ?: "")
        ))
        analytics.onEvent(event)
    }

    override fun onOrderUpdateError(message: WebSocketMessage, t: Throwable) {
        if (!isSocketLogsEnabled()) return

        // Any throwable raised while building or sending the event is swallowed, so reporting a
        // failure does not throw back to the caller.
        try {
            val event = AnalyticsEvent2("socketUpdateOrderMessage", mapOf(
                "guid" to (message.guid ?: ""),
                "orderId" to extractJsonField(message.data ?: "", "ID"),
                "orderStatusCode" to extractJsonField(message.data ?: "", "StatusCode"),
                "processingError" to t.javaClass.simpleName
            ))
            analytics.onEvent(event)

        } catch (_: Throwable) { }
    }


    private fun extractJsonField(json: String, name: String): String {
        return try {
            // Captures the first quoted value after the quoted field name. For example, {"ID":
            // "42"} gives "42", and no match gives "".
            val pattern = Regex("\"$name\".+?\"([^\"]+)\"")
            val match = pattern.find(json)

            match?.groupValues?.getOrNull(1) ?: ""

        } catch (_: Throwable) {
            ""
        }
    }

    private fun isSocketLogsEnabled(): Boolean {
        // The parameter defaults to 0 when unset, so logging stays off unless the value is exactly
        // 1.
        return getIntSystemParameterUseCase.getInt("enabledAnalSocketLogs", 0) == 1
    }

}
