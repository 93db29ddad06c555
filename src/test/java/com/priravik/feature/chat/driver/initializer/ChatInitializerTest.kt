/*
 * Signs a rider in, adds an order with an assigned driver and runs ChatInitializer. Then the
 * driver writes and the component's UpdateShortChatMessagesUseCase is invoked once. The
 * notification manager should then hold exactly one notification. It carries the driver's text, is
 * on channel "4", and has a content intent whose data is the chat deep link with the order's id.
 */
package com.priravik.feature.chat.driver.initializer

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import chat.usecase.UpdateShortChatMessagesUseCase
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chats' unread messages from the chat host, shown as a notification by the manager the start-up builds. */
@RunWith(RobolectricTestRunner::class)
class ChatInitializerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDriversUnreadMessageIsShownAsANotificationOfItsTrip() {
        val phone = "79990007722"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }
        // Runs after the order exists and before the driver writes, so the message is unread when
        // the use case fetches.
        ChatInitializer().create(context)
        backend.driverWrites(order.id, "I am at the entrance")

        // The use case is invoked directly to fetch the chats' messages once.
        runBlocking { made<UpdateShortChatMessagesUseCase>("updateShortChatMessagesUseCase")() }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The chats' poll posts the notification again (cancel, then notify): it is read while it stands.
        var shown: Notification? = null
        // singleOrNull keeps waiting while there are zero notifications or more than one.
        settle(20_000) { shown = notifications.allNotifications.singleOrNull(); shown != null }
        assertEquals("I am at the entrance", shown!!.extras.getCharSequence("android.text").toString())
        assertEquals("4", shown!!.channelId)
        // The order id is part of the deep link, so opening the notification leads to that trip's
        // chat.
        assertEquals("priravik://app?action=chat&id=${order.id}&notification=1",
            shadowOf(shown!!.contentIntent).savedIntent.dataString)
    }
}
