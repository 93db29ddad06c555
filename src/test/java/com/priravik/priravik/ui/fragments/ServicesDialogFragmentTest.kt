package com.priravik.priravik.ui.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.di.DialogInjectionTest
import com.priravik.priravik.R
import com.priravik.priravik.struct.Option
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicesDialogFragmentTest {

    @Test
    fun aSwitchedOnServiceReachesTheListenerOnThePositiveButton() {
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
        rows.getChildAt(0).performClick()
        window.findViewById<View>(R.id.button_standart).performClick()

        assertEquals(listOf("positive 7"), clicks)
        assertEquals("1", chosen!!.single().value)
        assertNull(options.single().value)
    }
}
