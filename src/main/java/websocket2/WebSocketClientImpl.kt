/*
 * Implements WebSocketStore as a thin layer that routes each per-id call to the session the
 * connection factory hands back. Reads, sends and connects look the session up with get(id), while
 * disconnect uses remove(id), so the entry leaves the factory before it is disconnected. A debug
 * option read through the lazily supplied logger can refuse connects. The class is also a
 * CoroutineScope on the IO dispatcher whose uncaught failures are logged.
 */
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import dagger.Lazy
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow

internal class WebSocketClientImpl(
  private val debugManager: Lazy<EventLogger>,
  private val webSocketSessionFactory: WebSocketConnectionFactory,
) : WebSocketStore, CoroutineScope {

  /**
   * SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope; the
   * handler only logs such failures.
   */
  override val coroutineContext: CoroutineContext =
    SupervisorJob() + Dispatchers.IO + CoroutineErrorHandler(
      CoroutineExceptionHandler,
      this
    )

  override suspend fun observeMessages(id: String): SharedFlow<WebSocketMessage> {
    return webSocketSessionFactory.get(id).messages
  }

  override suspend fun observeState(id: String): StateFlow<WebSocketState> {
    return webSocketSessionFactory.get(id).state
  }

  override suspend fun isActive(id: String): Boolean {
    // Reads the current snapshot only, so any state other than Connected yields false.
    return webSocketSessionFactory.get(id).state.value == WebSocketState.Connected
  }

  override suspend fun sendMessage(id: String, message: WebSocketMessage): Boolean {
    return webSocketSessionFactory.get(id).send(message)
  }

  override suspend fun connect(
    id: String,
    options: WebSocketOptions,
    connectionPolicy: ConnectionPolicy
  ): Boolean {
    // Comparing with true lets a null or false option value fall through to a normal connect.
    if (debugManager.get().readOption(DebugOption.DisableSocketsOption) == true) {
      return false
    }
    return webSocketSessionFactory.get(id).connect(options, connectionPolicy)
  }

  override suspend fun disconnect(id: String) {
    // The safe call makes disconnecting an unknown id a no-op.
    webSocketSessionFactory.remove(id)?.disconnect()
  }

  override suspend fun observeErrors(id: String): SharedFlow<out WebSocketError> {
    return webSocketSessionFactory.get(id).errors
  }

  private class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val client: WebSocketClientImpl,
  ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      logSevereError(client, exception)
    }
  }
}
