package websocket2

/**
 * Lookup by string id; the signature never returns null.
 */
interface ConnectionRegistry {
  /**
   * Return the [WebSocketSessionImpl] for [id].
   */
  fun getSession(id: String): WebSocketSessionImpl
}
