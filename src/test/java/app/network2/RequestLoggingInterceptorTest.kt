/*
 * Runs an OkHttp client with RequestLoggingInterceptor against a MockWebServer. The interceptor
 * gets a fixed parameter source and an analytics callback that appends each event to events. Three
 * calls go out in order. The list then holds one timing event for the action named in
 * apiNamesForTimeTrack and one error event for the call answered with 500.
 */
package app.network2

import analytics2.AnalyticsEvent2
import androidx.test.core.app.ApplicationProvider
import app.settings2.BooleanParameters
import app.settings2.ListParameters
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import buildconfig.BuildConfiguration
import connectivity.ConnectivityMonitor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's parameters choose which calls are timed and whether failed calls are reported. */
@RunWith(RobolectricTestRunner::class)
class RequestLoggingInterceptorTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val server = MockWebServer().apply { start() }
    private val events = mutableListOf<AnalyticsEvent2>()
    /**
     * Holds two fixed values; load and save do nothing, and any other key reads as
     * SourceValue.Empty.
     */
    private val serverParameters = object : SettingSource {
        // apiNamesForTimeTrack is a JSON array of action names.
        val values = mapOf(
            SourceKey("apiNamesForTimeTrack") to SourceValue.Value("[\"Status2\"]"),
            SourceKey("enableAnalyticsForNetworkErrors") to SourceValue.Value("true")
        )
        override val name = "priravik"
        override val all get() = values
        override suspend fun load() = Unit
        override suspend fun save() = Unit
        override fun size() = values.size
        override fun get(key: SourceKey) = values[key] ?: SourceValue.Empty
    }
    /**
     * ListParameters and BooleanParameters both read this one source.
     */
    private val client = OkHttpClient.Builder().addInterceptor(RequestLoggingInterceptor(
        context, ListParameters { setOf(serverParameters) }, BooleanParameters { setOf(serverParameters) },
        ConnectivityMonitor(context), { events += it }, BuildConfiguration()
    )).build()

    @After
    fun tearDown() = server.shutdown()

    /**
     * The action is the last path segment, and the timing event's name param is that segment, as
     * the Status2 check shows.
     */
    private fun call(action: String) =
        client.newCall(Request.Builder().url(server.url("/Services/Public.svc/$action")).build()).execute().close()

    @Test
    fun listedCallsAreTimedAndErrorAnswersReported() {
        // MockWebServer answers in queue order: Status2 and Tariffs get {} with status 200, and
        // Order gets 500.
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setResponseCode(500))
        call("Status2")
        call("Tariffs")
        call("Order")

        // Tariffs succeeds and is not listed, so it adds no event.
        assertEquals(listOf("RequestInfo", "request_error"), events.map { it.name })
        assertEquals("Status2", events[0].params["name"])
        // The status code travels as a string.
        assertEquals("500", events[1].params["statusCode"])
    }
}
