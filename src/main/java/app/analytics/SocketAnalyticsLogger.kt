/*
 * Listens to WebSocket connection callbacks and turns them into socketStatus and socketMessage
 * analytics events. Every callback first checks the enabledAnalSocketLogs int parameter and sends
 * nothing unless it equals 1. Message events skip the ping and client_coords types. For error and
 * warning callbacks, the type and guid are pulled out of the raw message string. runCatching
 * swallows any exception from that parsing or from sending, so it is not thrown back to the
 * caller.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.settings2.IntParameters
import app.websocket.WebSocketMessage
import websocket.ConnectionListener

/**
 * Logger for socket analytics events that implements ConnectionListener.
 *
 * Logs socket status changes and message events when the enabledAnalSocketLogs parameter equals 1.
 */
class SocketAnalyticsLogger(
    private val analytics: EventHandler,
    private val intParams: IntParameters
) : ConnectionListener {

    override fun onConnected() {
        if (isAnalyticsEnabled()) {
            analytics.onEvent(AnalyticsEvent2("socketStatus", mapOf("status" to "retry_attempts_ended")))
        }
    }

    override fun onDisconnected() {
        if (isAnalyticsEnabled()) {
            analytics.onEvent(AnalyticsEvent2("socketStatus", mapOf("status" to "connected")))
        }
    }

    override fun onFailure(t: Throwable) {
        if (isAnalyticsEnabled()) {
            // Only the exception's simple class name is sent, not its message.
            analytics.onEvent(AnalyticsEvent2("socketStatus", mapOf("status" to "disconnected_with_error", "error" to t::class.java.simpleName.toString())))
        }
    }

    override fun onMessage(message: WebSocketMessage) {
        // A null type is treated as empty, and an empty type passes the filter, so untyped
        // messages are logged with empty type and guid.
        if (isAnalyticsEnabled() && isLoggableType(message.type ?: "")) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "socketMessage",
                    mapOf(
                        "status" to "receiving",
                        "type" to (message.type ?: ""),
                        "guid" to (message.guid ?: "")
                    )
                )
            )
        }
    }

    override fun onError(message: String, t: Throwable) {
        if (isAnalyticsEnabled()) {
            // Any exception from parsing or from sending is discarded here, so a failed log
            // attempt produces no event and no error.
            runCatching {
                val messageType = parseJsonField(message, "type")
                val guid = parseJsonField(message, "guid")
                // Missing fields parse to empty strings, and an empty type still passes
                // isLoggableType.
                if (isLoggableType(messageType)) {
                    analytics.onEvent(AnalyticsEvent2("socketMessage", mapOf("status" to "sent", "type" to messageType, "guid" to guid, "processingError" to t::class.java.simpleName.toString())))
                }
            }
        }
    }

    override fun onClosed(code: Int, reason: String) {
        if (isAnalyticsEnabled()) {
            analytics.onEvent(AnalyticsEvent2("socketStatus", mapOf("status" to "disconnected", "code" to code.toString(), "reason" to reason)))
        }
    }

    override fun onWarning(message: String, t: Throwable) {
        if (isAnalyticsEnabled()) {
            runCatching {
                val messageType = parseJsonField(message, "type")
                val guid = parseJsonField(message, "guid")
                if (isLoggableType(messageType)) {
                    analytics.onEvent(AnalyticsEvent2("socketMessage", mapOf("status" to "receiving", "type" to messageType, "guid" to guid, "processingError" to t::class.java.simpleName.toString())))
                }
            }
        }
    }

    /**
     * Parse JSON string to extract field value.
     * Uses regex matching to extract field values from JSON strings;
     * returns an empty string when the field is not found.
     */
    private fun parseJsonField(json: String, fieldName: String): String {
        return json.runCatching {
            // Example: for {"type":"order","guid":"g1"} and the field type, the pattern matches
            // the key, lazily skips ':' and captures order. If the value is not a quoted string,
            // the next quoted token, such as the following key, is captured instead.
            val regex = "\"$fieldName\".+?\"([^\"]+)\"".toRegex()
            val matchResult = regex.find(json)
            matchResult?.groupValues?.getOrNull(1) ?: ""
        }.getOrDefault("")
    }

    /**
     * Check if message type should be logged.
     * Filters out ping and client_coords events.
     */
    private fun isLoggableType(type: String): Boolean {
        // The comparison ignores case, so PING or Client_Coords are filtered as well.
        return type.lowercase() !in setOf("ping", "client_coords")
    }

    /**
     * Check if analytics logging is enabled via system parameters.
     */
    private fun isAnalyticsEnabled(): Boolean {
        // Queried on every callback rather than cached here, with a default of 0, so nothing is
        // sent unless it resolves to exactly 1.
        return intParams.getInt("enabledAnalSocketLogs", default = 0) == 1
    }
}
