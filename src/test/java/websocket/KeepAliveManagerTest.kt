package websocket

import androidx.test.core.app.ApplicationProvider
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.parameters.RemoteParameterSource
import app.settings2.ListParameters
import app.websocket.ConnectionPolicy
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketStore
import backend.StandInBackend
import buildconfig.BuildConfiguration
import device.DeviceManager
import httpclient.ApiClientImpl
import httpclient.KtorClientModule
import httpclient.OkHttpModule
import httpclient.ResponseStore
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.PingPongSettingsRepository
import tc.NativeHttpClient

/** The main socket's keep-alive runs on the interval the server's system parameters give. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val backend = StandInBackend().start().apply { state.pingIntervalSeconds = 1 }
    private val root = backend.baseUrl + "Services/Public.svc/"
    private val scope = CoroutineScope(Dispatchers.Default)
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
    private val source = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        val transport = ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() })
        val hosts = object : HostsManager {
            override suspend fun getActualHost(action: String) = root + action
            override fun setOptions(data: HostsOptions?) = Unit
            override fun isEnabled() = true
            override suspend fun clearCache() = Unit
            override suspend fun getHosts() = listOf(root)
            override suspend fun updateHosts(hosts: Set<String>) = Unit
            override suspend fun isHostAvailable(host: String) = true
            override suspend fun isHostReachable(host: String) = true
        }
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
        source.save()
        keepAlive.start(scope)
        delay(2_500)
        assertEquals(listOf<String?>("ping", "ping"), sent.toList())
        keepAlive.stop()
        delay(1_500)
        assertEquals(2, sent.size)
    }

    @Test
    fun withoutTheServersSettingsNoPingIsSent() = runBlocking {
        keepAlive.start(scope)
        delay(1_500)
        assertEquals(emptyList<String?>(), sent.toList())
    }
}
