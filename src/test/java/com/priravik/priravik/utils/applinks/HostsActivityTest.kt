package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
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
        val intent: Intent = shadowOf(app).nextStartedActivity

        val controller = Robolectric.buildActivity(HostsActivity::class.java, intent)
        val screen = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        val hosts = runBlocking { screen.hostManager.getHosts() }
        assertTrue(hosts.containsAll(listOf("http://h1.example:8080/", "http://h2.example:8080/")))
    }
}
