/*
 * Drives ChatRemoteRepositoryImpl through the app transport against a StandInBackend that is
 * started when the class is constructed and stopped after each test. A registration through
 * LoginRepositoryImpl supplies the chat host URL and a driver-assigned order supplies the chat's
 * id. The backend's driver message is then listed, answered, read in full and marked read. The
 * repository holds no session: host, token and locale are passed on every call.
 */
package app.chat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.chat.dto.ChatMarkAsReadBody
import app.chat.dto.ChatSendMessageBody
import auth3.LoginRepositoryImpl
import backend.BackendState
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import dagger.Lazy
import device.DeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import websocket2.TestSockets

/** The ride chat on the chat host the login names, through the app's chat client. */
@RunWith(RobolectricTestRunner::class)
class ChatHostTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = StandInBackend().start()
    private val chat = ChatRemoteRepositoryImpl(Lazy { appTransport() })

    @After
    fun tearDown() = backend.stop()

    /**
     * Creates an order under the next backend id for the given phone and puts it into the
     * backend's orders map, so the chat calls that name ride.id refer to an order the backend
     * holds.
     */
    private fun order(phone: String) = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
        BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }

    @Test
    fun riderAndDriverWriteInTheOrdersChatAndReadMessagesLeaveTheShortList() = runBlocking {
        val phone = "79005550202"
        val token = TestSockets.login(backend, phone)
        val login = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { DeviceManager(context) },
            Lazy { appTransport() }, Lazy { backend.hosts() }).submitRegistration(phone, token, 1, "", emptyList(), null)
        // The host comes from the registration answer; the !! fails the test if the login returns
        // no chat settings.
        val host = login?.chatSettings?.chatServiceUrl!!
        val ride = order(phone)

        // The settings call is expected to report a 30-second request period.
        assertEquals(30, chat.getSettings(host, token, "en")?.requestPeriodSeconds)
        val driver = backend.driverWrites(ride.id, "At the entrance")
        val short = chat.getShortMessages(host, 0, token, "en")?.messages.orEmpty()
        // The short list is compared as pairs of order id and text, so a message on the wrong
        // order fails here.
        assertEquals(listOf(ride.id to "At the entrance"), short.map { it.orderId to it.body?.text?.value })

        // A resultCode of 0 is what a successful send is expected to answer.
        assertEquals(0, chat.sendMessage(host, ride.id, token, "en", ChatSendMessageBody.create("Coming"))?.resultCode)
        val all = chat.getMessages(host, 0, ride.id, token, "en", "UTC")?.messages.orEmpty()
        // The driver's message counts as incoming and comes first; the rider's own reply is
        // outgoing and follows it.
        assertEquals(listOf(true to "At the entrance", false to "Coming"), all.map { it.isIncoming to it.body?.text?.value })
        // Only the unread incoming message is flagged new; the rider's own message is not.
        assertEquals(listOf(true, false), all.map { it.isNew })

        // Marking the driver message's id as read is expected to empty the short list that
        // follows.
        chat.markAsRead(host, token, "en", ChatMarkAsReadBody(listOf(driver.id)))
        assertEquals(emptyList<Any>(), chat.getShortMessages(host, 0, token, "en")?.messages)

        // another rider's session reaches neither this chat nor its messages
        val other = TestSockets.login(backend, "79005550303")
        // For a foreign session the full history answers with null messages, while the short list
        // answers with an empty list.
        assertNull(chat.getMessages(host, 0, ride.id, other, "en", "UTC")?.messages)
        assertEquals(emptyList<Any>(), chat.getShortMessages(host, 0, other, "en")?.messages)
    }
}
