/*
 * Checks NavigateInteractorImpl: replaceScreen with LOGIN or MAIN starts that activity and keeps
 * the passed data for getPendingData, while navigateTo with null data clears what was pending.
 */
package app.trips2

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Screen changes through the navigator: main and login open as a new task and keep their data. */
@RunWith(RobolectricTestRunner::class)
class NavigateInteractorTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The navigator runs on Dispatchers.Main, so activity starts can be posted to the main looper.
     */
    private val navigator = NavigateInteractorImpl(app, CoroutineScope(Dispatchers.Main))

    /**
     * Idling the main looper first lets posted starts happen before the next started intent is
     * read.
     */
    private fun startedActivity(): Intent {
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun loginAndMainOpenAsANewTaskWithTheirData() {
        val login = NavigateData.Login(disableBackButton = true)
        navigator.replaceScreen("LOGIN", login)
        val loginIntent = startedActivity()
        assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)
        // The clear-task flag is what makes login replace the existing task.
        assertTrue(loginIntent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(login, navigator.getPendingData("LOGIN"))

        navigator.replaceScreen("MAIN", NavigateData.Main(rideId = 7))
        assertEquals(MainActivityV2::class.java.name, startedActivity().component?.className)
        assertEquals(NavigateData.Main(rideId = 7), navigator.getPendingData("MAIN"))
    }

    @Test
    fun navigatingWithoutDataDropsWhatWasPending() {
        navigator.navigateTo("ORDER", NavigateData.Main(rideId = 3))
        assertEquals(NavigateData.Main(rideId = 3), navigator.getPendingData("ORDER"))
        // Passing null replaces the pending entry with nothing rather than keeping the old data.
        navigator.navigateTo("ORDER", null)
        assertNull(navigator.getPendingData("ORDER"))

        // ORDER is not a screen that replaceScreen starts, so no activity appears even after
        // idling.
        navigator.replaceScreen("ORDER", NavigateData.Main())
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
