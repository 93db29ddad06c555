/*
 * Shows SendCodeTypeListPanel through its show method over a bare AppCompatActivity themed with
 * AppTheme. The main looper is idled after each step so the fragment transactions and clicks
 * actually run. One test taps the second row and checks that the callback gets that type. The
 * other recreates the activity with the panel open and expects the panel to be gone.
 */
package com.priravik.priravik.feature.login.common

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.user2.AuthCodeType
import app.user2.AuthCodeType.AuthCodeChannel
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendCodeTypeListPanelTest {

    @Test
    fun chosenDeliveryTypeIsHandedBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val types = listOf(
            AuthCodeType(true, true, AuthCodeChannel.Sms, "SMS"),
            AuthCodeType(false, true, AuthCodeChannel.VoiceCall, "Call"),
        )
        var chosen: AuthCodeType? = null
        // newInstance takes a provider of the types and a callback; here the callback stores the
        // chosen type in chosen.
        val panel = SendCodeTypeListPanel.newInstance({ types }) { chosen = it }

        panel.show(activity.supportFragmentManager, "types")
        shadowOf(Looper.getMainLooper()).idle()

        val adapter = panel.getRecyclerView().adapter!!
        assertEquals("How to send the code", panel.getTitleView().text.toString())
        // Both types given become rows, so itemCount is 2.
        assertEquals(2, adapter.itemCount)
        // Both rows are laid out in the sheet (a row the height of the sheet hid the second).
        val second = panel.getRecyclerView().findViewHolderForAdapterPosition(1)!!
        // Tapping the second row must hand back its type: VoiceCall, not the first row's Sms.
        second.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AuthCodeChannel.VoiceCall, chosen?.getType())
    }

    @Test
    fun aPanelRecreatedWithItsScreenClosesInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controller.get().setTheme(R.style.AppTheme)
        SendCodeTypeListPanel.newInstance({ emptyList() }) {}.show(controller.get().supportFragmentManager, "types")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate rebuilds the activity from saved state. Once the looper has run, no fragment
        // tagged "types" may remain.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(controller.get().supportFragmentManager.findFragmentByTag("types"))
    }
}
