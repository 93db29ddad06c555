/*
 * Covers JsonMessageCodec and WebSocketSessionImpl against the StandInBackend's socket: a codec
 * round trip, a connect-ping-pong exchange, and a reconnect with changed options. Each socket test
 * starts its own backend and gets the CS-Token from TestSockets.login. It disconnects and stops
 * both in finally, so a failed assertion still frees them.
 */
package websocket2

import app.websocket.WebSocketListener2
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketState
import backend.StandInBackend
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketSessionImplTest {
    private val codec = JsonMessageCodec()

    @Test
    fun frameCodecKeepsDataAsAJsonStringAndRejectsBrokenFrames() {
        // "data" holds escaped JSON text; the decoded message keeps it as that string rather than
        // parsing it.
        val frame = """{"type":"status","event":"set","data":"[{\"ID\":7}]","guid":"g-1"}"""
        val message = codec.decode(frame).getOrThrow()
        // The constructor's order is type, data, event, guid.
        assertEquals(WebSocketMessage("status", "[{\"ID\":7}]", "set", "g-1"), message)
        // Encoding and decoding again yields an equal message.
        assertEquals(message, codec.decode(codec.encode(message).getOrThrow()).getOrThrow())
        // A message with only a type encodes to just that field; empty fields are left out.
        assertEquals("""{"type":"ping"}""", codec.encode(WebSocketMessage(type = "ping")).getOrThrow())
        // A broken frame comes back as a failed Result rather than a thrown exception.
        assertTrue(codec.decode("{not json").isFailure)
    }

    @Test
    fun sessionConnectsToTheMainSocketAndGetsAPongForItsPing() = runBlocking {
        val backend = StandInBackend().start()
        val token = TestSockets.login(backend, "+1")
        val session = TestSockets.session("main")
        try {
            // Collection starts before connect and send, so the pong is awaited from the first
            // frame on.
            val pong = async { withTimeout(10_000) { session.messages.first { it.type == "pong" } } }
            // The headers carry the phone and its confirmed authKey.
            assertTrue(session.connect(WebSocketOptions(backend.sockets.url, mutableMapOf("CS-Phone" to "+1", "CS-Token" to token), 0, 1000), null))
            // Sending waits until the state reports Connected.
            withTimeout(10_000) { session.state.first { it == WebSocketState.Connected } }
            assertTrue(session.send(WebSocketMessage(type = "ping")))
            assertEquals("pong", pong.await().type)
        } finally {
            session.disconnect()
            backend.stop()
        }
    }

    @Test
    fun newOptionsReplaceTheSocketAndTheOldOnesCloseLeavesTheNewOneInUse() = runBlocking {
        val backend = StandInBackend().start()
        val token = TestSockets.login(backend, "+1")
        val oldClosed = CompletableDeferred<Unit>()
        // Delegates every callback to WebSocketLogger except onClosing, which completes oldClosed.
        val log = object : WebSocketListener2 by WebSocketLogger() {
            override fun onClosing(id: String, code: Int, reason: String) { oldClosed.complete(Unit) }
        }
        val session = WebSocketSessionImpl("main", OkHttpClient(), TestSockets.online, JsonMessageCodec(), TestSockets.quietLog, log)
        val headers = mutableMapOf("CS-Phone" to "+1", "CS-Token" to token)
        try {
            assertTrue(session.connect(WebSocketOptions(backend.sockets.url, headers, 0, 1000), null))
            withTimeout(10_000) { session.state.first { it == WebSocketState.Connected } }
            // Other options close the open socket and open a new one; the old one's close comes after.
            assertTrue(session.connect(WebSocketOptions(backend.sockets.url, headers, 0, 2000), null))
            // Waits for the old socket's close callback, which comes after the new connect
            // returned.
            withTimeout(10_000) { oldClosed.await() }

            // A pong after the old socket closed shows the new socket is the one still in use.
            val pong = async { withTimeout(10_000) { session.messages.first { it.type == "pong" } } }
            assertTrue(session.send(WebSocketMessage(type = "ping")))
            assertEquals("pong", pong.await().type)
        } finally {
            session.disconnect()
            backend.stop()
        }
    }
}
