/*
 * Runs the notifications screen against a local backend. The test signs a rider in through the
 * app's own auth classes, stores one push message in the inbox and opens NotificationsActivity. It
 * then deletes the listed row and expects the inbox to be empty once the activity has paused and
 * stopped. Each dependency is read from a private provider field of the app component by
 * reflection, so the test works on the objects the component hands out. Order matters: the backend
 * and AppStart run when the class is built, the login must complete before the screen opens, and
 * the push is saved before the list is read.
 */
package com.priravik.priravik.feature.notifications

import app.auth2.AuthStorage
import app.log.NullLogger
import app.notification.NotificationStore
import app.push2.PushMessageFactory
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import notifications.GetNotificationsUseCase
import notifications.SaveNotificationUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import push.Channel
import start.AppStart
import users.User

/** The notifications inbox screen as the app's component builds it, for a signed-in rider. */
@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    /**
     * The backend is started first because AppStart needs its base URL. JUnit builds a new
     * instance for each test method, so each test gets its own backend with AppStart pointed at
     * it.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }
    private val component = PriravikApplication.getAppComponent()

    /**
     * Stops this test's backend after the test, whether it passed or failed.
     */
    @After
    fun tearDown() = backend.stop()

    /**
     * Reads the component's private field called [name], casts it to Provider<T> and returns its
     * get(). A misspelt name throws NoSuchFieldException. Because the cast is unchecked, a wrong T
     * only fails where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T =
        (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()

    @Test
    fun aListedPushRemovedOnTheScreenLeavesTheInboxWhenTheScreenCloses() {
        val phone = "79990007744"
        // The code issued for the phone is confirmed here, so the auth key stored below is one the
        // backend has already confirmed.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        // Stores the user with the pending auth key in the auth storage the component provides,
        // before auth() reads it.
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        // auth() must return non-null; settle then waits up to 20 seconds for the returned
        // handle's isCompleted.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val inbox = provided<NotificationStore>("notificationInboxProvider")
        // This message carries a params entry with inbox set to 1, on top of the id, type and
        // text.
        val push = PushMessageFactory { NullLogger() }.createMessage(
            mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to "Hello", "params" to """{"inbox":1}"""), Channel.Push)
        // Saved with false as the second argument, and before the screen is built, so the screen's
        // first load can find it.
        runBlocking { SaveNotificationUseCase { inbox }(push, false) }

        val controller = Robolectric.buildActivity(NotificationsActivity::class.java).setup()
        val list = controller.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNotifications)
        // Waits until the adapter reports exactly the one saved message.
        settle { list.adapter?.itemCount == 1 }
        val adapter = list.adapter as NotificationsAdapter
        // Creates and binds a holder for position 0 directly. This gives a row view whose text and
        // delete button can be used without waiting on list layout.
        val item = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals("Hello", item.findViewById<android.widget.TextView>(R.id.notificationContent).text.toString())

        item.findViewById<android.view.View>(R.id.notificationDelete).performClick()
        // Pausing and stopping the screen is what the test expects to commit the deletion. The
        // inbox is then polled until it reads empty.
        controller.pause().stop()
        settle { runBlocking { GetNotificationsUseCase { inbox }() }.isEmpty() }
        // Comparing the message texts, rather than only calling isEmpty, shows what stayed behind
        // if the delete did not happen.
        assertEquals(emptyList<String>(), runBlocking { GetNotificationsUseCase { inbox }() }.map { it.message })
    }
}
