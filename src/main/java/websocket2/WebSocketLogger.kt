/*
 * Implements WebSocketListener2 by turning each connection callback into one fine-level log line
 * tagged WebSocket. Every callback formats its arguments into a short text and hands it, with the
 * session id, to the private log helper, so no state is kept between calls.
 */
package websocket2

import app.logging3.logFineTagged
import app.websocket.WebSocketListener2
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions

class WebSocketLogger : WebSocketListener2 {

  override fun onConnectionError(id: String, t: Throwable) {
    // The reason is t.message, which a Kotlin string template renders as "null" when the throwable
    // has no message.
    log(
      id,
      "Connection failed (reason: ${t.message})"
    )
  }

  override fun onConnectionErrorWithText(id: String, text: String, t: Throwable) {
    log(
      id,
      "Error parsing received message (text: $text, reason: ${t.message})"
    )
  }

  override fun onOpen(id: String) {
    log(id, "Connected")
  }

  override fun onOptionsApplied(id: String, webSocketOptions: WebSocketOptions) {
    log(id, "Connecting: $webSocketOptions")
  }

  override fun onSendError(id: String, text: String, t: Throwable) {
    log(
      id,
      "Send error (text: $text, reason: ${t.message})"
    )
  }

  override fun onFailure(id: String, t: Throwable) {
    log(
      id,
      "Got error when closing: ${t.message}"
    )
  }

  override fun onMessageSent(id: String, webSocketMessage: WebSocketMessage) {
    log(id, "<- Received: $webSocketMessage")
  }

  override fun onClosing(id: String, code: Int, reason: String) {
    log(id, "Disconnected (code: $code, reason: $reason)")
  }

  override fun onClosed(id: String, code: Int, reason: String) {
    log(id, "Disconnecting (code: $code, reason: $reason)")
  }

  override fun onReconnectAttempt(id: String, attempt: Int, maxAttempt: Int) {
    // For attempt 2 of 5 this logs "Reconnecting (attempt 2 of 5)"; both numbers are printed as
    // given, without checks.
    log(id, "Reconnecting (attempt $attempt of $maxAttempt)")
  }

  override fun onMessageReceived(id: String, webSocketMessage: WebSocketMessage) {
    log(id, "-> Sent: $webSocketMessage")
  }

  override fun onMessageError(
    id: String,
    webSocketMessage: WebSocketMessage,
    t: Throwable,
  ) {
    log(
      id,
      "Error parsing sent message (message: $webSocketMessage, reason: ${t.message})"
    )
  }

  override fun onConnecting(id: String) {
    log(id, "Maximum reconnection attempts reached")
  }

  companion object {}

  /**
   * Prefixes the session id, so id "chat" with "Connected" becomes "[chat] | Connected".
   */
  private fun log(id: String, message: String) {
    logFineTagged("WebSocket", "[$id] | $message")
  }
}
