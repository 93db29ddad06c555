/*
 * Checks where the app takes its server host from. Before AppStart the build is not debuggable and
 * has no dev-server URL. After it, the debug options read back the URL AppStart stored. A push
 * status report is then sent to a local HttpServer named by that URL.
 */
package start

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.log.NullLogger
import app.push2.PushMessageFactory
import com.priravik.core.logger.initializer.LoggerInitializer
import com.priravik.feature.notification.ui.DeleteNotificationWorker
import com.sun.net.httpserver.HttpServer
import dagger.hilt.android.EntryPointAccessors
import debugconfig.DebugOption
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.Channel

@RunWith(RobolectricTestRunner::class)
class HostSettingTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The settings are fetched anew through the Hilt entry point on each call, so reads after
     * AppStart see the options it stored.
     */
    private fun loggerSettings() =
        EntryPointAccessors.fromApplication(context, LoggerInitializer.LoggerComponent::class.java).loggerSettings

    @Test
    fun aDebuggableBuildTakesItsHostFromTheDevServerOptionsAReleaseBuildHasNone() {
        assertNull(loggerSettings().readOption(DebugOption.DevServerUrlOption))
        assertEquals(false, loggerSettings().readOption(DebugOption.DebugManagerAvailableOption))

        // Port 9 is only stored and read back here; AppStart turns the dev-host ping off, so the
        // URL is not checked.
        AppStart("http://localhost:9/").start()

        val debug = loggerSettings()
        assertEquals(true, debug.readOption(DebugOption.DebugManagerAvailableOption))
        assertEquals(true, debug.readOption(DebugOption.IsDevServerEnabledOption))
        assertEquals("http://localhost:9/", debug.readOption(DebugOption.DevServerUrlOption))
        // Options not stored read as their defaults.
        assertFalse(debug.readOption(DebugOption.IsSplashPermissionDisabledOption)!!)
        assertEquals(10L, debug.readOption(DebugOption.RefreshPeriodSecondsOption))
    }

    @Test
    fun aPushStatusGoesToTheHostTheDevServerOptionNames() {
        val requests = LinkedBlockingQueue<String>()
        // Port 0 lets the system choose a free port, which is read back from server.address when
        // the host URL is built.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            // Each request's path and query is queued, and each gets a 200 answer with a JSON body
            // of Success true.
            createContext("/") { exchange ->
                requests += exchange.requestURI.toString()
                val body = """{"Success":true}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            AppStart("http://localhost:${server.address.port}/").start()
            val message = PushMessageFactory { NullLogger() }.createMessage(
                mapOf("messageid" to "m9", "messagetype" to "PROMO", "message" to "Hello"), Channel.Push,
            )
            val deps = EntryPointAccessors.fromApplication(context, DeleteNotificationWorker.WorkerDependencies::class.java)

            runBlocking { deps.getSetPushMessageStatusUseCase().markExpired(message) }

            // The start asks the same host for other things too (the reminder's server parameters).
            val request = generateSequence { requests.poll(10, TimeUnit.SECONDS) }
                .firstOrNull { it.startsWith("/Services/Public.svc/SetMessageStatus?") }
            assertNotNull(request)
            assertTrue(request, request!!.contains("status=Expired") && request.contains("id=m9"))
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
