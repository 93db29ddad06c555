/*
 * Drives a push message end to end through the app's Hilt components. The push service, built by
 * Robolectric, gets its use cases from the service component, and the test uses them to create and
 * save a message. A dismiss broadcast to DeleteNotificationBroadcastReceiver must then remove that
 * message. The WorkerDependencies entry point supplies the lookup use case and the coroutine scope
 * the deletion runs in. settle waits on that scope's child jobs so the final lookup sees the
 * finished delete.
 */
package app.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.linkitems.Result
import com.priravik.feature.notification.ui.DeleteNotificationBroadcastReceiver
import com.priravik.feature.notification.ui.DeleteNotificationWorker
import com.priravik.feature.push.google.PushService
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import push.Channel

@RunWith(RobolectricTestRunner::class)
class PushThroughComponentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val deps = EntryPointAccessors.fromApplication(context, DeleteNotificationWorker.WorkerDependencies::class.java)

    /**
     * Joins each child job of the shared scope as it stands when called, so work the receiver
     * launched there completes before the next assertion.
     */
    private fun settle() = runBlocking { deps.getScope().coroutineContext[Job]!!.children.forEach { it.join() } }

    @Test
    fun pushSavedByTheServiceIsDeletedWhenItsNotificationIsDismissed() {
        // create() has the service component set the service's fields.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        val message = service.createPushMessageUseCase.createMessage(
            mapOf("messageid" to "m7", "messagetype" to "PROMO", "message" to "Hello"), Channel.Push,
        )
        runBlocking { service.savePushMessageUseCase.sendMessage(message) }
        // Success here means the saved message can be found by its uuid, so the later Failure can
        // only come from the delete.
        assertTrue(runBlocking { deps.getPushMessageByUuidUseCase()(message.uuid) } is Result.Success)

        // The receiver is injected by the singleton component on its first broadcast.
        DeleteNotificationBroadcastReceiver().onReceive(context, DeleteNotificationBroadcastReceiver.createIntent(context, message.uuid))
        settle()

        assertTrue(runBlocking { deps.getPushMessageByUuidUseCase()(message.uuid) } is Result.Failure)
    }
}
