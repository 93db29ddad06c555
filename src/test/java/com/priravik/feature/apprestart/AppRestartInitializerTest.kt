/*
 * Registers ComponentActivity as the package's launcher activity and runs AppRestartInitializer.
 * The first activity created with a saved-state Bundle must finish and start the launcher with
 * FLAG_ACTIVITY_CLEAR_TOP. A second activity restored the same way must start nothing.
 */
package com.priravik.feature.apprestart

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRestartInitializerTest {

    @Test
    fun aFirstActivityRestoredFromSavedStateRelaunchesTheAppLaterOnesDoNot() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launcher = ComponentName(app, ComponentActivity::class.java)
        // Gives the package manager a MAIN/LAUNCHER activity for the relaunch to resolve to.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        AppRestartInitializer().create(app)

        // A non-null Bundle passed to create counts as restored state.
        val restored = Robolectric.buildActivity(ComponentActivity::class.java).create(Bundle()).get()
        assertTrue(restored.isFinishing)
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(launcher, relaunch.component)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // Only the first restored activity relaunches; nextStartedActivity is null afterwards.
        Robolectric.buildActivity(ComponentActivity::class.java).create(Bundle()).get()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
