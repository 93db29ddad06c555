/*
 * Builds the app's socket stack for the tests. Sessions run on a plain OkHttpClient with a
 * connectivity observer that always reports online, and a network logger that passes requests
 * through unchanged and drops every log call. store() wraps a registry whose getSession builds a
 * new session on each call. login() signs a phone in directly on the backend's state, with no HTTP
 * step.
 */
package websocket2

import app.log.NullLogger
import app.logging.NetworkLogger
import app.websocket.WebSocketStore
import backend.StandInBackend
import connectivity.ConnectivityObserver
import dagger.Lazy
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/** The app's socket stack as the tests use it: always online, logging nothing. */
object TestSockets {
    val online = object : ConnectivityObserver {
        override fun getConnectionState() = true
        override fun isConnected() = MutableStateFlow(true)
    }
    val quietLog = object : NetworkLogger {
        // Passes the request on unchanged and returns the response as it is.
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
        override fun logInfo(text: String, tag: String) = Unit
        override fun logDebug(text: String, tag: String) = Unit
        override fun logError(throwable: Throwable, tag: String) = Unit
        override fun logResponse(response: Response, tag: String) = Unit
    }

    fun session(id: String) = WebSocketSessionImpl(id, OkHttpClient(), online, JsonMessageCodec(), quietLog, WebSocketLogger())

    fun store(): WebSocketStore = WebSocketClientImpl(Lazy { NullLogger() }, WebSocketSessionFactoryImpl(object : ConnectionRegistry {
        override fun getSession(id: String) = session(id)
    }))

    /** Logs [phone] in on the stand-in backend and gives the authKey the main socket's CS-Token carries. */
    fun login(backend: StandInBackend, phone: String): String {
        // issueCode stores a 4-digit pending code. confirm then maps the code's authKey to the
        // phone, which is how the backend later finds the rider. check throws
        // IllegalStateException if confirmation fails.
        val pending = backend.state.issueCode(phone, 4)
        check(backend.state.confirm(phone, pending.code))
        return pending.authKey
    }
}
