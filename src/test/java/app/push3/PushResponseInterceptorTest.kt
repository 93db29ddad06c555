/*
 * Runs two GET requests through appTransport against a local MockWebServer. A
 * PushResponseInterceptor looks at each response and saves any dialog it finds through
 * SendPushMessageUseCase into a recording MessageStore. The test then checks the body returned and
 * the saved messages.
 */
package app.push3

import app.model2.PushMessageDto
import app.push2.DialogueResponseParser
import app.push2.SendPushMessageUseCase
import backend.appTransport
import chat.message.MessageStore
import http.Request2
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A dialog that any response carries is saved as a push message; the response reaches the caller as it came. */
@RunWith(RobolectricTestRunner::class)
class PushResponseInterceptorTest {
    /**
     * The server starts when the test object is built, so its url is ready in the test; tearDown
     * shuts it down.
     */
    private val server = MockWebServer().apply { start() }
    private val saved = mutableListOf<PushMessageDto>()
    /**
     * Records every saved message; its lookups return null and its flow is empty.
     */
    private val store = object : MessageStore {
        override fun get() = emptyFlow<PushMessageDto>()
        override suspend fun findById(messageId: String) = null
        override suspend fun findByUuid(uuid: String) = null
        override suspend fun saveMessage(message: PushMessageDto, notify: Boolean) { saved += message }
        override suspend fun markRead(messageId: String) = Unit
        override suspend fun markAllRead() = Unit
    }
    private val transport = appTransport(responseInterceptors = setOf(PushResponseInterceptor(DialogueResponseParser(), SendPushMessageUseCase { store })))

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aResponsesDialogIsSavedAndAPlainResponseSavesNothing() = runBlocking {
        // The dialog sits under UniversalDialog with its own messageid, type and text, next to
        // Success false.
        val dialog = """{"Success":false,"UniversalDialog":{"messageid":"d1","messagetype":"DIALOG","message":"Top up your balance"}}"""
        server.enqueue(MockResponse().setBody(dialog))
        server.enqueue(MockResponse().setBody("""{"Success":true}"""))
        val url = server.url("/Services/Public.svc/Order").toString()

        // The body returned has to equal what the server sent, dialog included.
        assertEquals(dialog, transport.execute(Request2(Request2.Method.Get, url)).body)
        // This response has no dialog; its result goes unchecked, and only the saved list matters.
        transport.execute(Request2(Request2.Method.Get, url))

        // Exactly one message is saved, the one from the first response.
        assertEquals(listOf("Top up your balance"), saved.map { it.message })
    }
}
