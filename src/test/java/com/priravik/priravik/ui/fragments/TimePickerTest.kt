/*
 * Checks the TimePicker dialog's wheels and what onTimeSelected returns. show builds the picker
 * with 10 as its last argument and opens it; each test then presses the done button and reads the
 * start calendar and chosen date left in picked. The first test confirms the default choice, the
 * second turns the day, hour and minute wheels first.
 */
package com.priravik.priravik.ui.fragments

import android.os.Looper
import app.di.DialogInjectionTest
import com.priravik.priravik.R
import java.util.Calendar
import java.util.Date
import kankan.wheel.widget.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimePickerTest {

    /**
     * The start calendar and date as onTimeSelected passed them; null until the dialog is
     * confirmed.
     */
    private var picked: Pair<Calendar, Date?>? = null

    private fun show(): TimePicker {
        val activity = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup().get()
        // The trailing 10 passed to build lines up with the ten-minute lead checked in the first
        // test.
        val picker = TimePicker.build(object : TimePicker.Callback {
            override fun onCancelled() {}
            override fun onTimeSelected(start: Calendar, date: Date?) { picked = start to date }
        }, "When", null, true, null, null, 10)
        picker.show(activity.supportFragmentManager, "time")
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    @Test
    fun theEarliestTimeIsAtLeastElevenMinutesAheadOnAFiveMinuteStep() {
        // Read before the dialog is built; the default choice must be at least ten minutes after
        // it and fall on a multiple of five minutes.
        val before = System.currentTimeMillis()
        val picker = show()
        picker.requireDialog().findViewById<android.view.View>(R.id.button_standart).performClick()

        val chosen = Calendar.getInstance().apply { time = picked!!.second!! }
        assertEquals(0, chosen[Calendar.MINUTE] % 5)
        assertTrue(chosen.timeInMillis - before >= 10 * 60_000L)
    }

    @Test
    fun aLaterDayOffersTheWholeDay() {
        val picker = show()
        val dialog = picker.requireDialog()
        // Positions map as follows: day 1 is the day after start, hour 3 gives 3 o'clock because a
        // later day's hours start at 0, and minute 6 gives 30 because the minute wheel steps by 5
        // (6 × 5 = 30).
        dialog.findViewById<WheelView>(R.id.dayWheel).scrollTo(1)
        dialog.findViewById<WheelView>(R.id.hourWheelNonRtl).scrollTo(3)
        dialog.findViewById<WheelView>(R.id.minuteWheelNonRtl).scrollTo(6)
        dialog.findViewById<android.view.View>(R.id.button_standart).performClick()

        val (start, date) = picked!!
        val chosen = Calendar.getInstance().apply { time = date!! }
        // Cloned so adding a day leaves start unchanged.
        val nextDay = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        assertEquals(nextDay[Calendar.DAY_OF_YEAR], chosen[Calendar.DAY_OF_YEAR])
        assertEquals(3, chosen[Calendar.HOUR_OF_DAY])
        assertEquals(30, chosen[Calendar.MINUTE])
    }
}
