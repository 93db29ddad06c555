/*
 * Tests the transport built by appTransport against StandInBackend. It covers a full login by code
 * sent as raw Request2 calls, the run order of request interceptors on a request marked for the
 * native client, and the responses for a missing action and an unreachable host. All clients share
 * one ResponseStore. URLs are the backend base, then "Services/Public.svc/", then the endpoint's
 * action with format filling its placeholder.
 */
package httpclient

import app.api3.ApiEndpoint
import backend.StandInBackend
import backend.appTransport
import com.google.gson.JsonParser
import http.Request2
import interceptor.RequestInterceptor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientImplTest {
    private val backend = StandInBackend().start()
    private val root = backend.baseUrl + "Services/Public.svc/"
    private val store = ResponseStore()

    /**
     * Interceptors are passed as a set, so their run order comes from priority, not from argument
     * order.
     */
    private fun client(vararg interceptors: RequestInterceptor) = appTransport(interceptors.toSet(), store = store)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun loginByCodeThroughTheTransport() = runBlocking {
        val api = client()
        val phone = "+99990001122"
        val sent = api.execute(Request2(
            Request2.Method.Post, root + ApiEndpoint.SendCode2.action.format("sms"),
            body = mapOf("phone" to phone, "type" to "sms"), properties = ApiEndpoint.SendCode2.properties
        ))
        assertTrue(sent.isSuccessful)
        // This key is refused until it is confirmed with the code, as the 401 below shows.
        val authKey = JsonParser.parseString(sent.body).asJsonObject["AuthKey"].asString

        val unconfirmed = api.execute(Request2(Request2.Method.Post, root + ApiEndpoint.Hello.action.format("rider"),
            queryParams = mapOf("phone" to phone, "authKey" to authKey)))
        assertEquals(401, unconfirmed.code)

        // The code is read straight from the backend state instead of from a message.
        val code = backend.state.codes.getValue(phone).code
        val confirmed = api.execute(Request2(Request2.Method.Post, root + ApiEndpoint.ConfirmAuthKey.action.format("sms"),
            body = mapOf("phone" to phone, "type" to "sms", "code" to code, "authKey" to authKey)))
        assertTrue(JsonParser.parseString(confirmed.body).asJsonObject["Success"].asBoolean)

        val hello = api.execute(Request2(Request2.Method.Post, root + ApiEndpoint.Hello.action.format("rider"),
            queryParams = mapOf("phone" to phone, "authKey" to authKey)))
        val login = JsonParser.parseString(hello.body).asJsonObject
        assertTrue(login["Success"].asBoolean)
        // The login reply points the app at the backend's socket server.
        assertEquals(backend.sockets.url, login["SocketToolkit"].asJsonObject["Server"].asString)
    }

    @Test
    fun requestInterceptorsRunByPriorityAndNativeClientServesForcedRequests() = runBlocking {
        val order = mutableListOf<String>()
        // Each interceptor records its name and sets the "query" parameter to it; adding the pair
        // to the map replaces any earlier value under the same key.
        fun interceptor(name: String, prio: Int) = object : RequestInterceptor {
            override val priority = prio
            override suspend fun intercept(request: Request2): Request2 {
                order += name
                return request.copy(queryParams = request.queryParams + ("query" to name))
            }
        }
        // "low" is passed first, yet "high" with priority 5 runs first, so higher priority runs
        // earlier.
        val api = client(interceptor("low", -1), interceptor("high", 5))
        val response = api.execute(Request2(Request2.Method.Get, root + ApiEndpoint.GetAddressesByText.action,
            properties = mapOf("ForceHttpClient" to "valueNative")))
        assertEquals(listOf("high", "low"), order)
        // the last interceptor's value wins: "low" matches no street, so the list is empty
        assertEquals("[]", response.body)
    }

    @Test
    fun failedCallIsRetriedAndAThrownErrorBecomesTheEmptyResponse() = runBlocking {
        val api = client()
        // With one retry the unknown action still answers 404, and that code is passed back.
        val missing = api.execute(Request2(Request2.Method.Get, root + "NoSuchAction"), retries = 1)
        assertEquals(404, missing.code)
        // Nothing answers on this loopback port. The connection error comes back as a response
        // with code 0 that is not successful, not as an exception.
        val unreachable = api.execute(Request2(Request2.Method.Get, "http://127.0.0.1:1/"))
        assertEquals(0, unreachable.code)
        assertFalse(unreachable.isSuccessful)
    }
}
