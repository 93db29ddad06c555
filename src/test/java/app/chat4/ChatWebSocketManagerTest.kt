/*
 * Signs in through AuthInteractor against a StandInBackend and waits for the chat socket the login
 * opens on the chat host. A driver then writes on a driver-assigned order, and the test waits
 * until the backend records an acknowledgement for the phone and exactly one notification is
 * posted. It then checks that a reply naming UserHasNewMessage went over the socket and that the
 * notification shows the message text.
 */
package app.chat4

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The login opens the chat socket on the chat host it names; a driver's message signalled on it is acknowledged and notified. */
@RunWith(RobolectricTestRunner::class)
class ChatWebSocketManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = StandInBackend().start()

    @After
    fun tearDown() {
        // The socket manager is stopped first, then the backend it connects to.
        provided<ChatWebSocketManager>("chatWebSocketManagerProvider").stop()
        backend.stop()
    }

    @Test
    fun aDriversMessageSignalledOnTheChatSocketIsAcknowledgedAndNotified() {
        val phone = "79990007796"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // The login is given up to 20 seconds to complete before the chat socket is checked.
        settle(20_000) { login.isCompleted }
        settle { backend.sockets.isConnected(phone, chat = true) }
        assertTrue("chat socket", backend.sockets.isConnected(phone, chat = true))
        // The order is created only after the chat socket is up, so the driver's message is
        // signalled on it.
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }

        backend.driverWrites(order.id, "Two minutes away")

        // The shadow NotificationManager lets the test read the notifications the app posts.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The chats' poll posts the notification again (cancel, then notify): it is read while it stands.
        var shown: Notification? = null
        // Both conditions must hold in one check: an acknowledgement recorded for the phone, and
        // singleOrNull giving a notification, which it does only when exactly one is posted.
        settle { shown = notifications.allNotifications.singleOrNull(); backend.state.acknowledged[phone].orEmpty().isNotEmpty() && shown != null }
        // On failure the message lists the frames the backend received and its acknowledgements.
        assertTrue(backend.sockets.received.toString() + backend.state.acknowledged, backend.sockets.received.any { "\"reply\"" in it && "UserHasNewMessage" in it })
        // "android.text" is the key of Notification.EXTRA_TEXT, the notification's body text.
        assertEquals("Two minutes away", shown!!.extras.getCharSequence("android.text").toString())
    }
}
