/*
 * Shows DeliveryOptionsPanel in the host activity from RadioButtonListPanelTest, with one option
 * parsed from JSON, and records every deliveryOptionsFinished call in results. Pressing the button
 * with no comment must leave results empty and the panel still added. After the option row is
 * tapped and a comment is typed, a second press must report the comment together with that option
 * switched on.
 */
package com.priravik.priravik.feature.delivery

import android.os.Looper
import android.widget.EditText
import backend.StandInBackend
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.RadioButtonListPanelTest
import java.time.Duration
import json.JsonHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/**
 * A parcel point's delivery options: without a comment the panel keeps asking for one; with it, the comment and the
 * option the rider switched on go back to the order screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryOptionsPanelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCommentAndChosenOptionGoBack() {
        AppStart(backend.baseUrl).start()
        val results = mutableListOf<Pair<String?, List<Option>?>>()
        // Parsed with the app's Gson, so the fields are filled from the same JSON names the server
        // uses.
        val fragile = JsonHelper.gson.fromJson("""{"ID":9,"Key":"fragile","Name":"Fragile","ShowingPlace":"delivery_screen"}""",
            Option::class.java)
        val panel = DeliveryOptionsPanel.create(null, "What is in the parcel", listOf(fragile),
            object : DeliveryOptionsPanel.DeliveryOptionsCallback {
                override fun deliveryOptionsFinished(comment: String?, options: List<Option>?) {
                    results.add(comment to options)
                }
            })
        val activity = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup().get()
        panel.show(activity.supportFragmentManager, "delivery")
        // Idling lets the dialog be created before requireDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = panel.requireDialog()
        val button = dialog.findViewById<TextAccentButton>(R.id.button)

        button.performSectionClick(0)
        // Two seconds of looper time let any delayed work run, and still nothing is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(emptyList<Any>(), results)
        assertEquals(true, panel.isAdded)

        // The list's first child is the row of the single fragile option; tapping it switches the
        // option on.
        dialog.findViewById<OptionsListView>(R.id.optionsList).getChildAt(0).performClick()
        dialog.findViewById<EditText>(R.id.etComment).setText("Documents, handle with care")
        button.performSectionClick(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals("Documents, handle with care", results.first().first)
        // Switched on, the option comes back with value "1".
        assertEquals(listOf("fragile" to "1"), results.first().second?.map { it.key to it.value })
    }
}
