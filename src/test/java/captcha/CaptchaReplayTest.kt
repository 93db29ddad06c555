/*
 * Sends a code request through the app's transport, whose only response interceptor is
 * WebCaptchaInterceptor bound to a LoginStateHolder. The backend starts holding requests back once
 * the phone has sent BackendState.CODES_BEFORE_CAPTCHA of them. A coroutine plays the captcha
 * page: it waits for the LoginState.Request the interceptor posts, then answers with a
 * LoginState.Response token. The last request must come back as a plain success with no captcha
 * header.
 */
package captcha

import app.api3.ApiEndpoint
import app.login3.LoginState
import app.login3.LoginStateHolder
import backend.BackendState
import backend.StandInBackend
import backend.appTransport
import http.Request2
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A code request the server holds back for a captcha is replayed with the token the captcha posts to the login state. */
@RunWith(RobolectricTestRunner::class)
class CaptchaReplayTest {
    /**
     * Built in a field initializer, so each test gets its own backend; tearDown stops it.
     */
    private val backend = StandInBackend().start()
    private val loginState = LoginStateHolder()
    private val transport = appTransport(responseInterceptors = setOf(WebCaptchaInterceptor(loginState)))

    @After
    fun tearDown() = backend.stop()

    private suspend fun sendCode(phone: String) = transport.execute(Request2(
        Request2.Method.Post, backend.baseUrl + "Services/Public.svc/" + ApiEndpoint.SendCode2.action.format("sms"),
        body = mapOf("phone" to phone, "type" to "sms"), properties = ApiEndpoint.SendCode2.properties))

    @Test
    fun aHeldBackCodeRequestGoesThroughWithTheCaptchaToken() = runBlocking {
        val phone = "+99990007788"
        // Uses up the phone's requests so that the next send is held back.
        repeat(BackendState.CODES_BEFORE_CAPTCHA) { sendCode(phone) }

        // the captcha page: it sees the phone asked for and posts its token
        val page = async {
            // Without the timeout, a request that is never posted would hang the test instead of
            // failing it.
            val asked = withTimeout(10_000) { loginState.state.filterIsInstance<LoginState.Request>().first() }
            loginState.setState(LoginState.Response("token-1"))
            asked.phone
        }
        val answer = sendCode(phone)
        assertEquals(phone, page.await())
        assertEquals(200, answer.code)
        assertEquals(null, answer.getHeader("X-Captcha-Required"))
        assertEquals(true, "\"Success\":true" in answer.body)
    }
}
