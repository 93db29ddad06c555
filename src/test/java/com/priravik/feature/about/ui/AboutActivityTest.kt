package com.priravik.feature.about.ui

import android.widget.TextView
import app.settings2.SourceReloader
import app.source.SettingSource
import backend.StandInBackend
import backend.provided
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** The about screen as the app's component builds it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** The about page shows the server's about text; the menu turns to the server's copyright and back. */
    @Test
    fun theAboutPageShowsTheServersTextAndTheMenuOpensTheCopyright() {
        backend.state.parameters["showCopyright"] = "<b>Made by the app's team</b>"
        AppStart(backend.baseUrl).start()
        runBlocking { SourceReloader { provided<Set<SettingSource>>("parameterSourcesProvider") }.reload("priravik") }
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        settle { screen.findViewById<TextView>(R.id.aboutText)?.text?.isNotEmpty() == true }
        // The page's action bar (title, back arrow and the copyright item) is shown.
        assertTrue("the action bar is hidden", screen.supportActionBar!!.isShowing)
        assertEquals(backend.state.remoteStrings["en/client/AboutText"], screen.findViewById<TextView>(R.id.aboutText).text.toString().trim())
        // The build's version and the day it was built.
        val built = screen.findViewById<TextView>(R.id.buildInfo).text.toString()
        assertTrue(built, built.startsWith("Version 0.1") && !built.contains("1970"))

        shadowOf(screen).clickMenuItem(R.id.actionCopyright)
        settle { screen.findViewById<TextView>(R.id.copyrightText) != null }
        assertEquals("Made by the app's team", screen.findViewById<TextView>(R.id.copyrightText).text.toString().trim())
        shadowOf(screen).clickMenuItem(R.id.actionAbout)
        settle { screen.findViewById<TextView>(R.id.aboutText) != null }
        assertEquals(null, screen.findViewById<TextView>(R.id.copyrightText))
    }
}
