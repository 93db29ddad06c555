/*
 * Converts WebSocketMessage values to JSON text and back through one shared Gson instance.
 */
package websocket2

import app.websocket.MessageCodec
import app.websocket.WebSocketMessage
import com.google.gson.Gson

internal class JsonMessageCodec : MessageCodec {
  private val gson: Gson = Gson()

  override fun encode(message: WebSocketMessage): Result<String> {
    return runCatching {
      gson.toJson(message)
    }
  }

  /**
   * Malformed JSON becomes a failed Result rather than a thrown exception.
   */
  override fun decode(data: String): Result<WebSocketMessage> {
    return runCatching {
      gson.fromJson(data, WebSocketMessage::class.java)
    }
  }
}
