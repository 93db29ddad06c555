/*
 * Tests the permissions wizard and its step indicator. start builds the wizard's intent from a
 * list of permissions, sets up the activity and idles the main looper, so posted work has run
 * before any check. With location and phone state, the wizard shows location first, and pressing
 * next skips each page; the second press finishes it with RESULT_OK. An empty list finishes at
 * once with RESULT_CANCELED. The indicator drops its step to 0 when its steps are cleared, and
 * asks for layout again when its count changes. The action button asks the system for the shown
 * permission's id.
 */
package com.priravik.priravik.feature.permission

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.priravik.feature.widget.StepIndicator
import com.priravik.feature.widget.TextAccentButton

@RunWith(RobolectricTestRunner::class)
class PermissionsWizardActivityTest {

    private fun start(vararg permissions: Permission): PermissionsWizardActivity {
        val intent = PermissionsWizardActivity.createIntent(RuntimeEnvironment.getApplication(), permissions.toList())
        val controller = Robolectric.buildActivity(PermissionsWizardActivity::class.java, intent)
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun theWizardShowsEachMissingPermissionAndFinishesAfterTheLastIsSkipped() {
        // The permissions are passed in this order, so location is the first page shown.
        val manager = PermissionManager()
        val screen = start(manager.locationPermission(), manager.phoneStatePermission())

        assertEquals("Your location", screen.findViewById<View>(R.id.current_page).findViewById<TextView>(R.id.title).text.toString())
        // After the first skip the wizard is still open, because the phone-state page remains.
        screen.findViewById<TextView>(R.id.btn_next).performClick()
        assertTrue(!screen.isFinishing)
        screen.findViewById<TextView>(R.id.btn_next).performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aWizardWithNothingToAskFinishesCanceled() {
        val screen = start()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun clearingTheStepsOfTheIndicatorResetsItsStep() {
        val indicator = StepIndicator(RuntimeEnvironment.getApplication())
        // Setting index 1 with two steps and then clearing the count must leave index 0 rather
        // than an index past the steps.
        indicator.stepCount = 2
        indicator.currentStepIndex = 1
        indicator.stepCount = 0
        assertEquals(0, indicator.currentStepIndex)
    }

    @Test
    fun aNewStepCountOfTheIndicatorMeasuresItAgain() {
        val indicator = StepIndicator(RuntimeEnvironment.getApplication())
        // Measuring and laying out first clears any pending layout request, so the request checked
        // below comes only from the new step count.
        indicator.measure(0, 0); indicator.layout(0, 0, 0, 9)
        indicator.stepCount = 2
        assertTrue(indicator.isLayoutRequested)
    }

    @Test
    fun theActionAsksTheSystemForTheShownPermission() {
        val location = PermissionManager().locationPermission()
        val screen = start(location)
        val button = screen.findViewById<TextAccentButton>(R.id.btn_action)
        // The action button must show the "Allow" label exactly once.
        val label = arrayListOf<View>().also { button.findViewsWithText(it, "Allow", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, label.size)

        button.performSectionClick(0)
        // The requested permissions must be exactly the one shown permission's id.
        assertEquals(listOf(location.id()), shadowOf(screen).lastRequestedPermission?.requestedPermissions?.toList())
    }
}
