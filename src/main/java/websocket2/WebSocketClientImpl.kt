package websocket2

import app.logging3.logSevereError
import app.websocket.ConnectionPolicy
import app.websocket.WebSocketConnectionFactory
import app.websocket.WebSocketError
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketState
import app.websocket.WebSocketStore
import debugconfig.DebugOption
import debugconfig.EventLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import pw.CoroutineScope
import pw.Dispatchers
import pw.u2_2
import rt.a_2
import sw.StateFlow
import sw.e0_2

/**
 * Each call looks up the connection by id through the factory; this class keeps no per-id state.
 */
internal class WebSocketClientImpl(
  private val debugManager: a_2<EventLogger>,
  private val webSocketSessionFactory: WebSocketConnectionFactory,
) : WebSocketStore, CoroutineScope {

  /**
   * Uncaught exceptions from coroutines in this scope go to CoroutineErrorHandler, which logs them
   * as severe.
   */
  override val coroutineContext: CoroutineContext =
    u2_2.b() + Dispatchers.b() + CoroutineErrorHandler(
      CoroutineExceptionHandler,
      this
    )

  override suspend fun observeMessages(id: String): e0_2<WebSocketMessage> {
    return webSocketSessionFactory.getConnection(id).messages
  }

  override suspend fun observeState(id: String): StateFlow<WebSocketState> {
    return webSocketSessionFactory.getConnection(id).state
  }

  override suspend fun isActive(id: String): Boolean {
    // Only Connected counts as active; every other state gives false.
    return webSocketSessionFactory.getConnection(id).state.value == WebSocketState.Connected
  }

  override suspend fun sendMessage(id: String, message: WebSocketMessage): Boolean {
    return webSocketSessionFactory.getConnection(id).send(message)
  }

  override suspend fun connect(
    id: String,
    options: WebSocketOptions,
    connectionPolicy: ConnectionPolicy
  ): Boolean {
    // With the debug option on, no connection is attempted and false is returned; a null reading
    // counts as off.
    if (debugManager.get().readOption(DebugOption.DisableSocketsOption) == true) {
      return false
    }
    return webSocketSessionFactory.getConnection(id).connect(options, connectionPolicy)
  }

  override suspend fun disconnect(id: String) {
    webSocketSessionFactory.createConnection(id)?.disconnect()
  }

  override suspend fun observeErrors(id: String): e0_2<out WebSocketError> {
    return webSocketSessionFactory.getConnection(id).errors
  }

  /**
   * Keyed on CoroutineExceptionHandler.Key so context lookup finds it as the exception handler.
   */
  private class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val client: WebSocketClientImpl,
  ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      logSevereError(owner = client, exception)
    }
  }
}
