/*
 * Checks HostsActivity as started by launchAddHosts with a list of server hosts. With the last
 * argument true the hosts are stored and the screen closes; with false they are stored, the
 * session dropped and the app restarted through SplashScreen. Each test takes the intent
 * launchAddHosts started from the application and builds HostsActivity from it.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostsActivityTest {

    @Test
    fun silentlySentHostsAreStoredAndTheScreenCloses() {
        val app = RuntimeEnvironment.getApplication()
        HostsActivity.launchAddHosts(app, "priravik", listOf("http://h1.example:8080/", "http://h2.example:8080/"), true)
        // nextStartedActivity returns the intent launchAddHosts started, so Robolectric can build
        // the screen from it.
        val intent: Intent = shadowOf(app).nextStartedActivity

        val controller = Robolectric.buildActivity(HostsActivity::class.java, intent)
        val screen = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        // getHosts suspends, so runBlocking waits for it; containsAll allows for other hosts
        // already stored.
        val hosts = runBlocking { screen.hostManager.getHosts() }
        assertTrue(hosts.containsAll(listOf("http://h1.example:8080/", "http://h2.example:8080/")))
    }

    /** Without a login the new hosts apply at once: the view model drops the session and the app restarts. */
    @Test
    fun hostsSentToASignedOutRiderApplyAndRestartTheApp() {
        val app = RuntimeEnvironment.getApplication()
        HostsActivity.launchAddHosts(app, "priravik", listOf("http://h3.example:8080/"), false)
        val intent: Intent = shadowOf(app).nextStartedActivity

        val screen = Robolectric.buildActivity(HostsActivity::class.java, intent).setup().get()
        // The restart depends on work outside the main looper, so the loop sleeps and drains the
        // looper until the screen finishes or five seconds pass.
        val end = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(screen.isFinishing)
        assertTrue(runBlocking { screen.hostManager.getHosts() }.contains("http://h3.example:8080/"))
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals("com.priravik.priravik.feature.splash.SplashScreen", restart.component?.className)
        // SplashScreen is started with restart_application set to true.
        assertTrue(restart.getBooleanExtra("restart_application", false))
    }
}
