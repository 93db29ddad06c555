/*
 * Receives WebSocket connection events: connect, messages, disconnect and close, plus failures,
 * errors and warnings carrying a Throwable.
 */
package websocket

import app.websocket.WebSocketMessage

interface ConnectionListener {
    fun onConnected()
    fun onMessage(message: WebSocketMessage)
    fun onDisconnected()
    fun onFailure(t: Throwable)
    fun onError(message: String, t: Throwable)
    fun onClosed(code: Int, reason: String)
    fun onWarning(message: String, t: Throwable)
}
