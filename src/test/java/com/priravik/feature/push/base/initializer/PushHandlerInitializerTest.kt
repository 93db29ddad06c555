/*
 * Drives one incoming push through PushService after PushHandlerInitializer has run, then checks
 * three effects. A notification is posted, the message is stored, and a unique work for its
 * removal is enqueued. The app process is first reported as cached so that the app counts as being
 * in the background. Posting and enqueuing do not finish synchronously, so the test polls for each
 * under a deadline, idling the main looper between notification checks.
 */
package com.priravik.feature.push.base.initializer

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.linkitems.Result
import com.priravik.feature.notification.ui.DeleteNotificationWorker
import com.priravik.feature.push.google.PushService
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushHandlerInitializerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * With the app in the background, a push handed to the app's messaging service (injected by the
     * component) is stored and shown as a notification by the push handler that the start-up built;
     * its lifetime (ttl, in seconds) plans the worker that removes the notification when it runs out.
     */
    @Test
    fun pushThroughTheAppsServiceIsStoredShownAndPlansItsRemoval() {
        // A process entry for this package with IMPORTANCE_CACHED, which the shadow
        // ActivityManager then reports as the only running process.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        PushHandlerInitializer().create(context)
        // Runs anything the initializer posted to the main looper before the push arrives.
        shadowOf(Looper.getMainLooper()).idle()

        Robolectric.buildService(PushService::class.java).create().get()
            .deliver(mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to "Ten percent off", "params" to """{"ttl":60}"""))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The notification wait is bounded five seconds out; the work wait below gets five more
        // seconds beyond this deadline.
        val end = System.currentTimeMillis() + 5000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val shown = notifications.allNotifications.single()
        assertEquals("Ten percent off", shown.extras.getCharSequence("android.text").toString())
        // The stored message's uuid is read from the extraUuid extra of the notification's delete
        // intent; the same uuid is the unique work name checked below.
        val uuid = shadowOf(shown.deleteIntent).savedIntent.getStringExtra("extraUuid")!!
        val stored = runBlocking {
            EntryPointAccessors.fromApplication(context, DeleteNotificationWorker.WorkerDependencies::class.java)
                .getPushMessageByUuidUseCase()(uuid)
        }
        assertEquals("m1", (stored as Result.Success).data.messageId)

        // The removal is planned right after the notification is posted.
        val work = WorkManager.getInstance(context)
        // Polls until the unique work under that uuid appears, because it is enqueued after the
        // notification is posted.
        while (work.getWorkInfosForUniqueWork(uuid).get().isEmpty() && System.currentTimeMillis() < end + 5000) Thread.sleep(20)
        val planned = work.getWorkInfosForUniqueWork(uuid).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, planned.state)
        // The removal work is tagged with the DeleteNotificationWorker class name.
        assertTrue(DeleteNotificationWorker::class.java.name in planned.tags)
        assertEquals(60_000L, planned.initialDelayMillis)
    }
}
