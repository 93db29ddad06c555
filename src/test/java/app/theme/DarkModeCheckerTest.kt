package app.theme

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import buildconfig.BuildConfiguration
import dagger.Lazy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class DarkModeCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStorage(context, "theme-test")

    private fun checker(debug: Boolean) =
        DarkModeChecker(Lazy { BuildConfiguration(isDebugBuild = debug) }, Lazy { prefs }, context)

    @Test
    fun storedDarkThemeCountsOnlyInDebugBuilds() {
        prefs.putString("override_theme_code", "dark")
        assertTrue(checker(debug = true).isDarkMode())
        assertFalse(checker(debug = false).isDarkMode())
    }

    @Test
    @Config(qualifiers = "night")
    fun systemThemeFollowsTheNightMode() {
        prefs.putString("override_theme_code", "")
        assertTrue(checker(debug = true).isDarkMode())
    }
}
