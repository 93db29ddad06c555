/*
 * Opens the audio route sheet on a bare AppCompatActivity and taps its second option. It then
 * checks that the system AudioManager reports the speakerphone on and that the sheet is gone.
 */
package com.priravik.priravik.feature.voip

import android.media.AudioManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The call's audio route sheet: the route picked is set and the sheet closes. */
@RunWith(RobolectricTestRunner::class)
class VoIpAudioRouteFragmentTest {

    @Test
    fun theSpeakerPickedTurnsTheSpeakerphoneOn() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        VoIpAudioRouteFragment.show(host.supportFragmentManager)
        // Idling the main looper lets the fragment transaction from show() commit before the sheet
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = host.supportFragmentManager.findFragmentByTag("audio_routes_fragment")!!

        // secondPanel is the option this test expects to select the speaker.
        sheet.requireView().findViewById<View>(R.id.secondPanel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(host.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        // The same tag lookup now returns null, so picking a route also dismisses the sheet.
        assertNull(host.supportFragmentManager.findFragmentByTag("audio_routes_fragment"))
    }
}
