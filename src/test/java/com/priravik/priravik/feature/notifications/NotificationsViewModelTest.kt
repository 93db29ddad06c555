/*
 * Checks NotificationsViewModel as the main screen's view-model store provides it. One saved push
 * is listed, and a delete followed by onStop removes it from the store. The inbox store is taken
 * from the component's provider field and wrapped in a dagger Lazy, which is the form the save and
 * get use cases take. Each main screen the test opens is remembered, so tearDown can close it
 * before the backend stops.
 */
package com.priravik.priravik.feature.notifications

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.log.NullLogger
import app.notification.NotificationStore
import app.push2.PushMessageFactory
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import javax.inject.Provider
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import notifications.GetNotificationsUseCase
import notifications.SaveNotificationUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.Channel
import start.AppStart

/** The notifications inbox's view model from the app's view-model map, over the app's inbox store. */
@RunWith(RobolectricTestRunner::class)
class NotificationsViewModelTest {
    /**
     * Only the backend starts with the class; AppStart runs inside the test.
     */
    private val backend = StandInBackend().start()

    /**
     * Controllers for every main screen the test opens, kept for tearDown.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // Screens are closed first and the backend last, so the polling ends before its server
        // does.
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Calls read until it returns non-null, idling the main looper and waiting 20 ms between
     * tries. withTimeout throws after 10 seconds. A read whose expected answer is empty must map
     * that answer to null, as the final check does with takeIf.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun aStoredPushIsListedAndADeleteStillPendingIsDoneWhenTheScreenStops() {
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        // The Lazy calls the provider's get() each time a use case asks for the store.
        @Suppress("UNCHECKED_CAST")
        val inbox = (component.javaClass.getDeclaredField("notificationInboxProvider").apply { isAccessible = true }
            .get(component) as Provider<NotificationStore>).let { Lazy { it.get() } }
        val push = PushMessageFactory { NullLogger() }.createMessage(
            mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to "Hello"), Channel.Push)
        runBlocking { SaveNotificationUseCase(inbox)(push, false) }
        // ViewModelProvider(screen) uses the screen's own default factory, so the model gets its
        // dependencies the way the app builds it.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val notifications = ViewModelProvider(screen)[NotificationsViewModel::class.java]

        // notifications.value stays null until the first load; await waits for that first list.
        assertEquals(listOf("Hello"), await { notifications.notifications.value }.map { it.message })

        notifications.deleteNotification(push)
        // onStop is called directly, with the screen as owner and after the delete. This is the
        // point at which the test expects the store to change.
        notifications.onStop(screen)
        // takeIf turns a non-empty list into null, so await keeps polling until the store reads
        // empty.
        assertEquals(emptyList<String>(), await { runBlocking { GetNotificationsUseCase(inbox)() }.takeIf { it.isEmpty() } })
    }
}
