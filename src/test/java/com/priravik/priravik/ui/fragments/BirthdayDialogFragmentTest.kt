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

@RunWith(RobolectricTestRunner::class)
class BirthdayDialogFragmentTest {

    @Test
    fun aShorterMonthKeepsTheDayInsideItAndDoneReportsTheDate() {
        val activity = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup().get()
        var picked: Triple<Int, Int, Int>? = null
        var dismissed = false
        val picker = BirthdayDialogFragment.newInstance("31.01.1990", false)
        picker.setListener(object : BirthdayListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) { picked = Triple(year, month, day) }
            override fun onCancel() {}
            override fun onDismiss() { dismissed = true }
        })
        picker.show(activity.supportFragmentManager, "datePicker")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = picker.requireDialog()

        dialog.findViewById<WheelView>(R.id.monthWheel).scrollTo(1)
        dialog.findViewById<View>(R.id.button_standart).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Triple(1990, 2, 28), picked)
        assertTrue(dismissed)
    }
}
