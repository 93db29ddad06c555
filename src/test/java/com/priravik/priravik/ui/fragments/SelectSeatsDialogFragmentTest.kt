/*
 * Checks the seat counter dialog created with 2 as its upper bound: the minus and plus buttons
 * keep the shown count between 1 and 2, and the done button hands the count to onSeatsConfirmed.
 */
package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import app.di.DialogInjectionTest
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectSeatsDialogFragmentTest {

    @Test
    fun theCountStaysBetweenOneAndTheFreeSeatsAndDoneReportsIt() {
        val activity = Robolectric.buildActivity(DialogInjectionTest.HostActivity::class.java).setup().get()
        var confirmed: Int? = null
        val dialog = SelectSeatsDialogFragment.create(object : SelectSeatsDialogFragment.SeatsCallbacks {
            override fun onSeatsConfirmed(instance: DialogInterface?, value: Int) { confirmed = value }
            override fun onSeatsCancelled(instance: DialogInterface?) {}
        }, 2)
        dialog.show(activity.supportFragmentManager, "seats")
        shadowOf(Looper.getMainLooper()).idle()
        val window = dialog.requireDialog()
        val count = window.findViewById<TextView>(R.id.seatsCountText)

        // One press down lands on 1, the floor; three presses up from 1 stop at 2, the number
        // passed to create, instead of reaching 4.
        window.findViewById<android.view.View>(R.id.decreaseSeatsButton).performClick()
        assertEquals("1", count.text.toString())
        repeat(3) { window.findViewById<android.view.View>(R.id.increaseSeatsButton).performClick() }
        assertEquals("2", count.text.toString())

        // button_standart acts as the done button here and reports the count shown, 2.
        window.findViewById<android.view.View>(R.id.button_standart).performClick()
        assertEquals(2, confirmed)
    }
}
