/*
 * Checks two custom buttons of the order form. SearchJointTripsButton switches between its count
 * badge, end icon and loader according to updateTripsCount. OrderActionButtonView reads its text
 * and count from XML attributes and hides its badge at zero.
 */
package com.priravik.feature.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The count badges of the order form's buttons: shown from their count, with their styled text. */
@RunWith(RobolectricTestRunner::class)
class BadgeButtonsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun sharedTripsButtonShowsACountFromTwoTripsElseItsIconOrTheLoader() {
        val button = SearchJointTripsButton(context)
        val icon = button.findViewById<View>(R.id.endIcon)
        val badges = button.findViewById<View>(R.id.flEndBadgeContainer)

        // A count of 3 shows the badge with that number, hides the end icon and keeps the loader
        // off.
        button.updateTripsCount(3, loadingIfEmpty = true)
        assertEquals("3", button.findViewById<TextView>(R.id.text).text.toString())
        assertEquals(View.VISIBLE, badges.visibility)
        assertEquals(View.GONE, icon.visibility)
        assertFalse(button.isLoaderVisible)

        // A count of 1 is stored in tripsCount but shows no badge; with loadingIfEmpty true the
        // loader appears, so a count below two is handled like an empty one.
        button.updateTripsCount(1, loadingIfEmpty = true)
        assertEquals(1, button.tripsCount)
        assertEquals(View.GONE, badges.visibility)
        assertTrue(button.isLoaderVisible)

        // A count of 0 with loadingIfEmpty false brings the end icon back and keeps the loader
        // hidden.
        button.updateTripsCount(0, loadingIfEmpty = false)
        assertEquals(View.VISIBLE, icon.visibility)
        assertFalse(button.isLoaderVisible)
    }

    @Test
    fun actionButtonTakesItsTextAndCountFromItsAttributesAndHidesTheBadgeAtZero() {
        // The attributes are given as strings; the count 2 must show up as the badge text.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "Chat")
            .addAttribute(R.attr.count, "2")
            .build()
        val button = OrderActionButtonView(context, attrs)
        val badges = button.findViewById<View>(R.id.flBadgeContainer)

        assertEquals("Chat", button.findViewById<TextView>(R.id.tvText).text.toString())
        assertEquals(View.VISIBLE, badges.visibility)
        assertEquals("2", badges.findViewById<TextView>(R.id.text).text.toString())
        // No icon attribute: both icons stay hidden.
        assertEquals(View.GONE, button.findViewById<View>(R.id.ivStartIcon).visibility)

        // setCount(0) hides the whole badge container.
        button.setCount(0)
        assertEquals(View.GONE, badges.visibility)
    }
}
