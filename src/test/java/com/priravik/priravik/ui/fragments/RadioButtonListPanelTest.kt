/*
 * Checks the single-choice list panel and the RadioOptionAdapter behind its rows. The first test
 * opens the panel in a Hilt-aware host activity, taps a row and expects the callback to receive
 * its index and text and the panel to be dismissed; the second puts the adapter in a bare
 * RecyclerView to check that only one row stays checked. Both lay the list out by hand at 1000 by
 * 1000 pixels, so findViewHolderForAdapterPosition has bound holders to return.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.os.Looper
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.RadioOptionAdapter
import com.priravik.priravik.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RadioButtonListPanelTest {

    /**
     * Implements GeneratedComponentManagerHolder by hand so code that asks the activity for its
     * Hilt component gets one, and sets a MaterialComponents theme before super.onCreate so
     * Material widgets in the panel can inflate.
     */
    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun choosingAnotherItemReportsItAndClosesThePanel() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var chosen: Pair<Int, String>? = null
        var dismissed = false
        // Index 0 is preselected, so a tap on index 2 is a change of choice.
        val panel = RadioButtonListPanel.create("Seats", listOf("1", "2", "3"), 0, object : RadioButtonListPanel.RadioButtonListCallbacks {
            override fun onItemSelected(index: Int, value: String) { chosen = index to value }
            override fun onDismiss() { dismissed = true }
        })
        panel.show(activity.supportFragmentManager, "seats")
        shadowOf(Looper.getMainLooper()).idle()

        val list = panel.requireView().findViewById<RecyclerView>(R.id.itemsList)
        // measure(0, 0) passes UNSPECIFIED for both sides; layout then gives the list a 1000 by
        // 1000 frame, room enough to bind all three rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val third = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RadioButton>(R.id.radioButton)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RadioButton>(R.id.radioButton).isChecked)
        assertFalse(third.isChecked)

        third.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Index 2 is the third string, "3".
        assertEquals(2 to "3", chosen)
        assertTrue(dismissed)
    }

    @Test
    fun checkingAnotherOptionUnchecksThePreviousOne() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // With no item animator a change is applied at once instead of running as an
            // animation.
            itemAnimator = null
            adapter = RadioOptionAdapter(listOf("1", "2", "3"), 0, object : RadioOptionAdapter.OnOptionSelectedListener {
                override fun onOptionSelected(index: Int, value: String) {}
            })
        }
        activity.setContentView(list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        fun button(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RadioButton>(R.id.radioButton)

        button(2).performClick()
        // Measured and laid out again so the rebinding caused by the click reaches the holders
        // before they are checked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        assertFalse(button(0).isChecked)
        assertTrue(button(2).isChecked)
    }
}
