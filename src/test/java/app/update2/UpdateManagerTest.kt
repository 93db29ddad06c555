/*
 * Drives the update manager with a real Robolectric activity and a callback that records each
 * event by name, so the whole sequence can be compared. A check with no store update available
 * must report only a dismissal. An immediate startUpdate called after that check must add no event
 * at all.
 */
package app.update2

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.update.UpdateCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {

    @Test
    fun withNoStoreUpdateTheCheckIsDismissedAndAStartedFlowReportsNothing() {
        val events = mutableListOf<String>()
        val callback = object : UpdateCallback {
            override fun onUpdateAvailable() { events += "available" }
            override fun onUpdateDismissed() { events += "dismissed" }
            override fun onUpdateStarted() { events += "started" }
            override fun onUpdateCanceled(throwable: Throwable?) { events += "canceled" }
        }
        // setup() takes the activity through its start-up lifecycle so it can host the update
        // flow.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = UpdateManager(ApplicationProvider.getApplicationContext())

        manager.requestUpdate(activity, callback)
        manager.startUpdate(activity, immediate = true)

        assertEquals(listOf("dismissed"), events)
    }
}
