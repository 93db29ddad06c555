/*
 * Checks that opening the change-app-icon link switches on the launcher entry the server allows
 * and switches off the others. The backend's APP_ICONS parameter is set and the rider signed in,
 * and settle waits until the parameter has loaded before the link is opened with the intent
 * DeeplinkRouter builds for it.
 */
package com.priravik.priravik.utils.applinks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.settings2.ListParameters
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import parameters.ParameterValue

/** The app icon link: an icon the server's APP_ICONS allows becomes the launcher's, the others are switched off. */
@RunWith(RobolectricTestRunner::class)
class AppIconActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    /**
     * Reads the enabled state of a component whose name is given relative to the app package.
     */
    private fun state(name: String) = context.packageManager.getComponentEnabledSetting(ComponentName(context, "com.priravik.priravik.$name"))

    @Test
    fun anAllowedIconFromTheLinkIsSwitchedOn() {
        backend.state.parameters["APP_ICONS"] = "[\"Rocket\"]"
        backend.startSignedIn("79990007722")
        // Waits until the parameter is Found, so the activity reads the allowed list rather than a
        // missing value.
        settle { ListParameters { provided("parameterSourcesProvider") }.getParameter("APP_ICONS") is ParameterValue.Found }
        val link = Uri.parse("priravik://open?action=changeappicon&code=rocket")
        // The intent comes from DeeplinkRouter.resolveIntent, with the link set as its data.
        val screen = Robolectric.buildActivity(AppIconActivity::class.java,
            DeeplinkRouter.resolveIntent(context, link)!!.setData(link)).setup().get()

        // The code rocket enables AppIcon2, while SplashScreen and AppIcon1 are disabled, and the
        // activity finishes right away.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("AppIcon2"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("ui.activities.SplashScreen"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("AppIcon1"))
        assertTrue(screen.isFinishing)
    }
}
