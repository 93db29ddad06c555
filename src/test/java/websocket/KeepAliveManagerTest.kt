/*
 * Tests that KeepAliveManager pings through a fake WebSocketStore at the interval the server's
 * parameters give. The backend's ping interval is set to 1 s. A RemoteParameterSource built on the
 * app's transport reads the backend's parameters, and PingPongSettingsRepository reads the
 * interval from that source. The fake store records each sent message's type in `sent`, and the
 * tests count entries after timed delays.
 */
package websocket

import androidx.test.core.app.ApplicationProvider
import app.parameters.RemoteParameterSource
import app.settings2.ListParameters
import app.websocket.ConnectionPolicy
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketStore
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import device.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.PingPongSettingsRepository

/** The main socket's keep-alive runs on the interval the server's system parameters give. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * One second, so about two intervals fit into the 2.5 s wait below.
     */
    private val backend = StandInBackend().start().apply { state.pingIntervalSeconds = 1 }
    private val root = backend.baseUrl + "Services/Public.svc/"
    /**
     * Pings run on Default threads while runBlocking's thread sits in delay. tearDown cancels the
     * scope so no ping outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * A thread-safe list, since sendMessage runs on Default threads while the test thread reads
     * it.
     */
    private val sent = java.util.concurrent.CopyOnWriteArrayList<String?>()
    private val sockets = object : WebSocketStore {
        override suspend fun connect(id: String, options: WebSocketOptions, connectionPolicy: ConnectionPolicy) = true
        override suspend fun disconnect(id: String) = Unit
        override suspend fun sendMessage(id: String, message: WebSocketMessage): Boolean { sent += message.type; return true }
        override suspend fun observeMessages(id: String) = throw UnsupportedOperationException()
        override suspend fun isActive(id: String) = true
        override suspend fun observeErrors(id: String) = throw UnsupportedOperationException()
        override suspend fun observeState(id: String) = throw UnsupportedOperationException()
    }
    /**
     * Transport and hosts are built once, so the provider lambdas always return the same
     * instances.
     */
    private val source = run {
        val transport = appTransport()
        val hosts = backend.hosts()
        RemoteParameterSource({ BuildConfiguration() }, { DeviceManager(context) }, { hosts }, { transport })
    }
    private val keepAlive = KeepAliveManager("main", sockets, PingPongSettingsRepository(ListParameters { setOf(source) }))

    @After
    fun tearDown() {
        scope.cancel()
        backend.stop()
    }

    @Test
    fun pingsOnTheIntervalTheServerGivesUntilStopped() = runBlocking {
        // save() runs before start so the repository has the server's interval. The second test
        // skips it.
        source.save()
        keepAlive.start(scope)
        // The assertion expects exactly two pings by 2.5 s, so the first ping comes one interval
        // after start, not at once.
        delay(2_500)
        assertEquals(listOf<String?>("ping", "ping"), sent.toList())
        keepAlive.stop()
        // Waits longer than one interval; a still-running loop would add a third ping.
        delay(1_500)
        assertEquals(2, sent.size)
    }

    @Test
    fun withoutTheServersSettingsNoPingIsSent() = runBlocking {
        // No save(), so the repository has no interval, and the test expects no ping at all.
        keepAlive.start(scope)
        delay(1_500)
        assertEquals(emptyList<String?>(), sent.toList())
    }
}
