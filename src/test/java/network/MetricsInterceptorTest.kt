/*
 * Checks that MetricsInterceptor records a finished request even when the body has no declared
 * length, and that the caller can still read the full body afterwards.
 */
package network

import metrics.MetricsRegistry
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MetricsInterceptorTest {
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aBodyOfUnknownLengthIsMeasuredAndStillReachesTheCaller() {
        // A chunked body in 4-byte chunks is sent without a Content-Length header, so the recorded
        // size of 16 must come from counting the bytes.
        server.enqueue(MockResponse().setResponseCode(201).setHeader("Content-Type", "application/json")
            .setChunkedBody("{\"Success\":true}", 4))
        val client = OkHttpClient.Builder().addInterceptor(MetricsInterceptor()).build()
        val url = server.url("/Services/Public.svc/Status2").toString()

        val body = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

        assertEquals("{\"Success\":true}", body)
        // The registry is a process-wide instance, so the test takes the last entry for this
        // server's URL rather than assuming it is the only one.
        val metric = MetricsRegistry.getInstance().finishedRequests().last { it.url == url }
        assertEquals(201, metric.responseCode)
        assertEquals(16L, metric.responseBodySize)
        assertEquals("application/json", metric.responseContentType)
    }
}
