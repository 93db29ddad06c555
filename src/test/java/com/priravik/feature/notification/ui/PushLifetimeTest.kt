package com.priravik.feature.notification.ui

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.priravik.feature.push.base.initializer.PushHandlerInitializer
import com.priravik.feature.push.google.PushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push shown with a lifetime (its ttl, in seconds) plans its own removal when it runs out. */
@RunWith(RobolectricTestRunner::class)
class PushLifetimeTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aPushWithATtlPlansTheWorkerThatRemovesItsNotification() {
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        PushHandlerInitializer().create(context)
        shadowOf(Looper.getMainLooper()).idle()

        Robolectric.buildService(PushService::class.java).create().get()
            .deliver(mapOf("messageid" to "m9", "messagetype" to "PROMO", "message" to "Today only", "params" to """{"ttl":60}"""))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 5000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val uuid = shadowOf(notifications.allNotifications.single().deleteIntent).savedIntent.getStringExtra("extraUuid")!!

        // The removal is planned right after the notification is posted.
        val work = WorkManager.getInstance(context)
        while (work.getWorkInfosForUniqueWork(uuid).get().isEmpty() && System.currentTimeMillis() < end + 5000) Thread.sleep(20)
        val planned = work.getWorkInfosForUniqueWork(uuid).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, planned.state)
        assertTrue(DeleteNotificationWorker::class.java.name in planned.tags)
        assertEquals(60_000L, planned.initialDelayMillis)
    }
}
