/*
 * Lists the closed set of states a connection can be in: three singletons that carry no data, plus
 * Disconnected with its close code and reason and Failed with the cause.
 */
package app.websocket

sealed interface WebSocketState {

    data object NotCreated : WebSocketState {
        override fun toString(): String {
            return "NotCreated"
        }
    }

    data object Connecting : WebSocketState {
        override fun toString(): String {
            return "Connecting"
        }
    }

    data object Connected : WebSocketState {
        override fun toString(): String {
            return "Connected"
        }
    }

    data class Disconnected(val code: Int, val reason: String) : WebSocketState

    data class Failed(val reason: Throwable) : WebSocketState
}
