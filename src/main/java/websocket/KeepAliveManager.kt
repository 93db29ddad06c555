/*
 * Keeps one websocket alive with a ping heartbeat. After each interval it sends a ping and arms a
 * pong timeout that disconnects the socket. The heartbeat and the timeout run as two jobs in the
 * caller's scope. stopWaitPong must be called when a pong arrives to disarm the timeout, and stop
 * cancels both jobs.
 */
package websocket

import app.websocket.WebSocketMessage
import app.websocket.WebSocketStore
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import settings.PingPongSettingsRepository

class KeepAliveManager @AssistedInject constructor(
	@Assisted private val webSockedId: String,
	private val webSocketClient: WebSocketStore,
	private val getWebSocketPingPongSettingsUseCase: PingPongSettingsRepository,
) {

	@AssistedFactory
	interface KeepAliveManagerFactory {
		fun create(webSocketId: String): KeepAliveManager
	}

	private var pingPongJob: Job? = null
	private var waitPongJob: Job? = null

	private fun startPingPong(lifecycle: CoroutineScope) {
		waitPongJob?.cancel()
		pingPongJob?.cancel()
		// Without stored settings no heartbeat starts, and the earlier jobs are already cancelled
		// above.
		val pingPongSettings = getWebSocketPingPongSettingsUseCase.loadSettings() ?: return
		pingPongJob = lifecycle.launch {
			if (!isActive) return@launch
			delay(pingPongSettings.intervalSeconds.toDuration(DurationUnit.SECONDS))
			while (true) {
				webSocketClient.sendMessage(webSockedId, WebSocketMessage("ping"))
				// The pong timeout reuses the ping interval as its length.
				startWaitPong(lifecycle, pingPongSettings.intervalSeconds.toDuration(DurationUnit.SECONDS))
				if (!isActive) return@launch
				delay(pingPongSettings.intervalSeconds.toDuration(DurationUnit.SECONDS))
			}
		}
	}

	// Disconnects unless stopWaitPong() is called before the timeout elapses.
	private fun startWaitPong(lifecycle: CoroutineScope, duration: Duration) {
		// Only one timeout is armed at a time; each new ping replaces the previous timeout.
		waitPongJob?.cancel()
		waitPongJob = lifecycle.launch {
			delay(duration)
			webSocketClient.disconnect(webSockedId)
		}
	}

	fun stopWaitPong() {
		waitPongJob?.cancel()
		waitPongJob = null
	}

	fun start(lifecycleScope: CoroutineScope) {
		startPingPong(lifecycleScope)
	}

	fun stop() {
		pingPongJob?.cancel()
		pingPongJob = null
		waitPongJob?.cancel()
		pingPongJob = null
	}
}
