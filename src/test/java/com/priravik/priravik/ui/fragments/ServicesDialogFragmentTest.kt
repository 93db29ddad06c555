/*
 * Checks the services dialog, which lists each Option as a row and returns the chosen values
 * through its listener on the positive button. One test opens a number option's bottom sheet,
 * enters a value outside the option's min and max to get the range message, then a valid one; the
 * other switches a yes/no option on. In both the listener reads instance.options, and the second
 * also shows that the list passed to newInstance keeps its own values.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.feature.options.EditTextOptionPanel
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import android.view.View
import android.view.ViewGroup
import app.di.DialogInjectionTest
import com.priravik.priravik.R
import com.priravik.priravik.struct.Option
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicesDialogFragmentTest {

    /** An AppCompat screen on the component, as the app's screens are (the option rows open their sheet only there). */
    class HostActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The MaterialComponents theme must be set before super.onCreate so the dialog's
            // Material widgets can inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aNumberServiceIsEditedInItsSheetAndAValueOutOfRangeIsRefused() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var chosen: List<Option>? = null
        val listener = object : ServicesDialogFragment.ListenerAdapter() {
            override fun onPositiveClick(instance: ServicesDialogFragment, instanceId: Int) { chosen = instance.options }
            override fun onNegativeClick(instance: ServicesDialogFragment, instanceId: Int) {}
            override fun onNeutralClick(instance: ServicesDialogFragment, instanceId: Int) {}
        }
        // A number option limited to 1 through 8, so 12 is out of range and 4 is inside it.
        val options = arrayListOf(Option(key = "luggage", name = "Bags", type = "integer", min = "1", max = "8"))
        // The final argument, 1, is the instance id; the second test shows this id arriving as
        // instanceId in onPositiveClick.
        val dialog = ServicesDialogFragment.newInstance(listener, "Services", null, null, "Order", null, null, options, 1)
        dialog.show(activity.supportFragmentManager, "services")
        shadowOf(Looper.getMainLooper()).idle()

        // Clicking the option's row opens the EditTextOptionPanel sheet, which is then found by
        // its tag.
        dialog.requireDialog().findViewById<View>(R.id.btnOption).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("EditTextOptionPanel") as EditTextOptionPanel
        sheet.binding.amountInput.setText("12")
        // With 12 entered, pressing the first section of the confirm control shows the
        // validationRange text for 1 and 8 in the value view.
        sheet.binding.confirmButton.performSectionClick(0)
        assertEquals(sheet.requireContext().getString(R.string.validationRange, "1", "8"), sheet.binding.valueView.text.toString())

        sheet.binding.amountInput.setText("4")
        // Moves the main looper two seconds ahead so any work the sheet posts with a delay after
        // the text change runs before the next confirm.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        sheet.binding.confirmButton.performSectionClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // button_standart is the dialog's positive button, which calls onPositiveClick.
        dialog.requireDialog().findViewById<View>(R.id.button_standart).performClick()

        // single() also checks that exactly one option comes back.
        assertEquals("4", chosen!!.single().value)
    }

    @Test
    fun aSwitchedOnServiceReachesTheListenerOnThePositiveButton() {
        // A yes/no row opens no sheet, so the shared host from DialogInjectionTest is used here.
        val activity = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        var chosen: List<Option>? = null
        val listener = object : ServicesDialogFragment.ListenerAdapter() {
            override fun onPositiveClick(instance: ServicesDialogFragment, instanceId: Int) {
                clicks += "positive $instanceId"
                chosen = instance.options
            }
            override fun onNegativeClick(instance: ServicesDialogFragment, instanceId: Int) { clicks += "negative" }
            override fun onNeutralClick(instance: ServicesDialogFragment, instanceId: Int) { clicks += "neutral" }
        }
        val options = arrayListOf(Option(key = "child_seat", name = "Child seat", type = "boolean"))
        val dialog = ServicesDialogFragment.newInstance(listener, "Services", "Pick what you need", null,
            "Order", "Back", null, options, 7)
        dialog.show(activity.supportFragmentManager, "services")
        shadowOf(Looper.getMainLooper()).idle()
        val window = dialog.requireDialog()

        val rows = window.findViewById<ViewGroup>(R.id.servicesOptions)
        assertEquals(1, rows.childCount)
        // One tap on the only row switches the option on; the listener then reads its value as
        // "1".
        rows.getChildAt(0).performClick()
        window.findViewById<View>(R.id.button_standart).performClick()

        assertEquals(listOf("positive 7"), clicks)
        assertEquals("1", chosen!!.single().value)
        // The Option handed to newInstance is still unset: the change is held in the dialog's own
        // options, not in the caller's list.
        assertNull(options.single().value)
    }
}
