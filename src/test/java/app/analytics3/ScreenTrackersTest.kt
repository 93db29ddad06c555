/*
 * Checks three trackers that report app and screen activity to an EventHandler appending to one
 * list. ScreenEventTracker listens for screen broadcasts, ScreenTracker reports started activities
 * and their fragments, and ApplicationOpenTracker reports the app opening. Robolectric supplies
 * the Application and runs broadcasts and the activity on its main looper.
 */
package app.analytics3

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import analytics7.ScreenTracker
import android.app.Application
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ul.ApplicationOpenTracker

@RunWith(RobolectricTestRunner::class)
class ScreenTrackersTest {

    private val received = mutableListOf<AnalyticsEvent2>()
    private val analytics = EventHandler { received += it }
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun screenOffAndUnlockAreReportedOnceRegistered() {
        ScreenEventTracker(analytics).registerScreenReceiver(app)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // SCREEN_ON is sent, but no event for it is expected. The turned-on event comes from
        // USER_PRESENT.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        // Idling the main looper runs the queued broadcast deliveries before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(listOf("session_turned_off_screen", "session_turned_on_screen"), received.map { it.name })
    }

    /**
     * Its simple name, ShownFragment, is the screen param the test expects for the fragment.
     */
    class ShownFragment : Fragment()

    @Test
    fun startedActivitiesAndTheirFragmentsAreReportedAsOpenScreens() {
        ScreenTracker(app, analytics).register()

        /**
         * setup() takes the activity through create, start and resume, which fires the callbacks
         * that register() installed.
         */
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        /**
         * commitNow attaches the fragment at once, so its open event is already in the list when
         * it is filtered below.
         */
        activity.supportFragmentManager.beginTransaction().add(ShownFragment(), "shown").commitNow()

        val opens = received.filter { it.name == "pScreenOpen" }.map { it.params }
        assertEquals(mapOf("screen" to "FragmentActivity"), opens[0])
        /**
         * The fragment event is expected with fragment "1". `in` is used because the test does not
         * fix its position among the opens.
         */
        assertTrue(opens.toString(), mapOf("screen" to "ShownFragment", "fragment" to "1") in opens)
    }

    @Test
    fun appOpenAsksTheAnalyticsToStartTheSession() {
        ApplicationOpenTracker(analytics).track()

        assertEquals(listOf("session_up"), received.map { it.name })
    }
}
