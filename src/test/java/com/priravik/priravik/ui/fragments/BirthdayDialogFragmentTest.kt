/*
 * Opens BirthdayDialogFragment from a day.month.year string, drives its wheels and Done button,
 * and checks the date BirthdayListener receives as year, 1-based month and day. The second test
 * runs under the "fa" qualifier and recreates the host screen while the dialog is open.
 */
package com.priravik.priravik.ui.fragments

import android.os.Looper
import android.view.View
import app.di.DialogInjectionTest
import com.priravik.priravik.R
import datepicker.BirthdayListener
import kankan.wheel.widget.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BirthdayDialogFragmentTest {

    @Test
    fun aShorterMonthKeepsTheDayInsideItAndDoneReportsTheDate() {
        val activity = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup().get()
        var picked: Triple<Int, Int, Int>? = null
        var dismissed = false
        // The string is read day first, so "31.01.1990" is day 31 of month 1.
        val picker = BirthdayDialogFragment.newInstance("31.01.1990", false)
        picker.setListener(object : BirthdayListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) { picked = Triple(year, month, day) }
            override fun onCancel() {}
            override fun onDismiss() { dismissed = true }
        })
        picker.show(activity.supportFragmentManager, "datePicker")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = picker.requireDialog()

        // Wheel index 1 is month 2, and the 31st does not fit that month of 1990, so the test
        // expects the day to be brought down to 28.
        dialog.findViewById<WheelView>(R.id.monthWheel).scrollTo(1)
        // button_standart is the button that reports the picked date.
        dialog.findViewById<View>(R.id.button_standart).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Triple(1990, 2, 28), picked)
        // The same click also dismisses the dialog, which reaches onDismiss.
        assertTrue(dismissed)
    }

    /** Under Persian the wheels show a Persian date; a screen recreated with the dialog open still reports the same day. */
    @Test
    @Config(qualifiers = "fa")
    fun underPersianARecreatedDialogReportsTheSameDate() {
        val screen = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup()
        BirthdayDialogFragment.newInstance("15.06.1990", false).show(screen.get().supportFragmentManager, "datePicker")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog under its tag.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        var picked: Triple<Int, Int, Int>? = null
        // The listener is set on the restored instance; the dialog was first shown without one.
        val picker = screen.get().supportFragmentManager.findFragmentByTag("datePicker") as BirthdayDialogFragment
        picker.setListener(object : BirthdayListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) { picked = Triple(year, month, day) }
            override fun onCancel() {}
            override fun onDismiss() {}
        })
        // No wheel is moved, so the reported date is the one passed in, read back after the
        // Persian display and the recreation.
        picker.requireDialog().findViewById<View>(R.id.button_standart).performClick()

        // Month 6 and day 15 come back in the same form they were given.
        assertEquals(Triple(1990, 6, 15), picked)
    }
}
