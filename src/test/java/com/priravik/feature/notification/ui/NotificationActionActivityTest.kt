/*
 * Sets up push handling, delivers a PROMO push whose params hold one button with a web link
 * through PushService, and waits for the notification it posts. From that notification it reads
 * the uuid stored in the delete intent and the intent behind the single action, then starts
 * NotificationActionActivity with that intent. Once the activity finishes, three things must hold:
 * the next started activity carries the priravik.action.WEB_VIEW action, no notifications remain,
 * and looking the uuid up through DeleteNotificationWorker's Hilt dependencies fails.
 */
package com.priravik.feature.notification.ui

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.linkitems.Result
import com.priravik.feature.push.base.initializer.PushHandlerInitializer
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

/** A notification's button, tapped: its link opens in the app, and the push and its notification are gone. */
@RunWith(RobolectricTestRunner::class)
class NotificationActionActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls every 20 ms for up to 5 s, idling the main looper in between. It returns silently on
     * timeout, leaving the assertions that follow to fail.
     */
    private fun waitFor(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theButtonsLinkOpensAndThePushAndItsNotificationAreRemoved() {
        // Reports the app's own process to ActivityManager with IMPORTANCE_CACHED, a background
        // importance, so any foreground check sees the app in the background.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        PushHandlerInitializer().create(context)
        // The main looper is idled so that work posted by the initializer runs before the push is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildService(PushService::class.java).create().get().deliver(mapOf("messageid" to "m8",
            "messagetype" to "PROMO", "message" to "Ten percent off", "params" to """{"showtype":3,"btns":[{"v":"Open","u":"https://example.test/p"}]}"""))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        // The delete intent's saved intent carries the message uuid under extraUuid; the !! fails
        // if the extra is absent.
        val uuid = shadowOf(shown.deleteIntent).savedIntent.getStringExtra("extraUuid")!!

        // single() requires the btns array to have produced exactly one notification action.
        val tap = shadowOf(shown.actions.single().actionIntent).savedIntent
        val screen = Robolectric.buildActivity(NotificationActionActivity::class.java, tap).setup().get()
        waitFor { screen.isFinishing }

        assertEquals("priravik.action.WEB_VIEW", shadowOf(screen).nextStartedActivity.action)
        assertTrue(notifications.allNotifications.isEmpty())
        val stored = runBlocking {
            EntryPointAccessors.fromApplication(context, DeleteNotificationWorker.WorkerDependencies::class.java)
                .getPushMessageByUuidUseCase()(uuid)
        }
        assertTrue(stored is Result.Failure)
    }
}
