package app.hostmanager

import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import backend.appTransport
import buildconfig.BuildConfiguration
import com.priravik.core.network.hostmanager.PingRedirectException
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import http.Request2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import language.Language
import language.LanguageHandler
import location.LocationCenter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class HostManagerImplTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val backend = StandInBackend().start()
    private val prefs = PreferenceStorage(context, "hosts-test")
    /**
     * Read through the logger's readOption; an option missing from the map reads as null.
     */
    private val options = mutableMapOf<DebugOption<*>, Any?>()
    /**
     * Records the host the manager assigns, so a test can see where analytics would go.
     */
    private val analyticsHost = object : HostSource {
        override val host = MutableStateFlow("")
        override fun setHost(value: String) { host.value = value }
    }
    /**
     * One transport shared with the manager, so the test can send a request through the same
     * stack.
     */
    private val transport = appTransport()

    private fun manager(defaultHosts: List<String>) = HostManagerImpl(
        { transport }, { analyticsHost },
        {
            object : EventLogger {
                override fun logEvent(eventLog: DebugOption.EventLog, message: String) = Unit
                override fun isEnabled() = true
                @Suppress("UNCHECKED_CAST")
                override fun <T : Any> readOption(option: DebugOption<T>): T? = options[option] as T?
                override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) = Unit
            }
        },
        { DeviceManager(context) },
        {
            object : HostsReceiver {
                override suspend fun updateHosts(force: Boolean) = false
                override suspend fun getHosts(mcc: String?, cityId: Int?, locale: String?) = emptyList<String>()
            }
        },
        { prefs },
        {
            object : CityLocation {
                override fun getCityId(): Int? = null
                override fun getDatacenterGuid(): String? = null
            }
        },
        { BuildConfiguration(defaultHosts = defaultHosts) },
        dagger.Lazy<LocationCenter> { throw AssertionError("location is not needed without the country detector") },
        { object : LanguageHandler { override val currentLanguage = Language("en", "en-US") } },
        context
    )

    @After
    fun tearDown() = backend.stop()

    @Test
    fun devServerOverrideIsUsedAsGivenWithoutAPing() = runBlocking {
        options[DebugOption.IsDevServerEnabledOption] = true
        options[DebugOption.DevServerUrlOption] = backend.baseUrl
        // The default host does not resolve, so a correct URL can only come from the override.
        val hosts = manager(listOf("unreachable.invalid"))
        val url = hosts.getActualHost("Tariffs")
        // URLs are the host followed by Services/Public.svc/ and the method name.
        assertEquals(backend.baseUrl + "Services/Public.svc/Tariffs", url)
        assertTrue(transport.execute(Request2(Request2.Method.Get, url!!)).isSuccessful)
        // The override path stores no checked host; the empty default comes back.
        assertEquals("", prefs.getString("last_checked_host", ""))
    }

    @Test
    fun pingPicksTheFirstAnsweringCandidateAndKeepsTheHostItReturns() = runBlocking {
        options[DebugOption.DebugManagerAvailableOption] = true
        // Nothing listens on loopback port 1, so the first candidate fails and the backend, second
        // in the list, is chosen.
        val hosts = manager(listOf("http://127.0.0.1:1/", backend.baseUrl))
        assertEquals(backend.baseUrl + "Services/Public.svc/Profile", hosts.getActualHost("Profile"))
        assertEquals(backend.baseUrl, prefs.getString("last_checked_host", ""))
        // the analytics events go to the analytics host the ping named
        assertEquals(backend.analyticsUrl, analyticsHost.host.value)
        // the stored host now comes first
        assertEquals(backend.baseUrl, hosts.getHosts().first())
    }

    @Test
    fun normalizeUrlAddsSchemeAndSlashAndForcesHttpsOutsideDebug() = runBlocking {
        // Without the debug manager option the manager acts as in release, forcing https.
        val release = manager(emptyList())
        // Surrounding quotes and the trailing backslash are stripped, then https and a trailing
        // slash are added.
        assertTrue(release.isHostReachable("\"example.org\\\""))
        assertEquals("https://example.org/", prefs.getString("last_checked_host", ""))
        // An http scheme becomes https and the path gains a trailing slash.
        assertTrue(release.isHostReachable("http://example.org/api"))
        assertEquals("https://example.org/api/", prefs.getString("last_checked_host", ""))

        options[DebugOption.DebugManagerAvailableOption] = true
        val debug = manager(emptyList())
        // With the debug option, a bare host gets http rather than https.
        assertTrue(debug.isHostReachable("example.org"))
        assertEquals("http://example.org/", prefs.getString("last_checked_host", ""))
        // A scheme with no host is not reachable.
        assertTrue(!debug.isHostReachable("http://"))
    }

    @Test
    fun redirectedPingStopsTheSearchWithTheRedirect() = runBlocking {
        options[DebugOption.DebugManagerAvailableOption] = true
        // Serves the one queued 302, so the first candidate answers with a redirect.
        val redirecting = MockWebServer()
        redirecting.enqueue(MockResponse().setResponseCode(302).setHeader("Location", "https://elsewhere.example/"))
        redirecting.start()
        try {
            // The backend is listed second, so a URL returned here would mean the redirect did not
            // stop the search.
            manager(listOf(redirecting.url("/").toString(), backend.baseUrl)).getActualHost("Profile")
            fail("expected a redirect")
        } catch (e: PingRedirectException) {
            assertEquals(302, e.code)
            assertEquals("https://elsewhere.example/", e.location)
        } finally {
            redirecting.shutdown()
        }
    }
}
