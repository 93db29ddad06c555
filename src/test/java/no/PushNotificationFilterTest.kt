/*
 * Checks whether a push message should raise a system notification, depending on whether the app
 * is in the foreground. push builds messages with the real factory and adds a params entry only
 * when one is given. appImportance makes the shadow ActivityManager report this app's process with
 * the chosen importance, which is the state the filter reads.
 */
package no

import android.app.ActivityManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.log.NullLogger
import app.push2.PushMessageFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.Channel

@RunWith(RobolectricTestRunner::class)
class PushNotificationFilterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val factory = PushMessageFactory { NullLogger() }

    private fun push(text: String, params: String? = null) = factory.createMessage(
        mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to text) +
            (params?.let { mapOf("params" to it) } ?: emptyMap()),
        Channel.Push,
    )

    private fun appImportance(importance: Int) {
        // The process is given the package name both as its process name and in its package list.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            this.importance = importance
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    @Test
    fun aNotificationShowsInTheBackgroundOrWhenHeadsUpAndNeverWithoutText() {
        val filter = PushNotificationFilter(context)
        val headsUp = """{"showtype":3}"""

        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        // In the foreground, a plain message is held back and a heads-up one shows. A heads-up
        // message whose text is a single space is still held back, so whitespace-only text counts
        // as empty.
        assertEquals(
            listOf(false, true, false),
            listOf(push("Hello"), push("Hello", headsUp), push(" ", headsUp)).map(filter::shouldShowNotification),
        )

        // At cached importance the app counts as in the background: a plain message shows, and one
        // with empty text does not.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        assertEquals(
            listOf(true, false),
            listOf(push("Hello"), push("")).map(filter::shouldShowNotification),
        )
    }
}
