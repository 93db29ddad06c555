/*
 * Checks DarkModeChecker.isDarkMode after a theme is stored through ThemeSetter, for debug and
 * release builds and with the device in night mode.
 */
package app.theme

import account.StorageFactory
import androidx.test.core.app.ApplicationProvider
import buildconfig.BuildConfiguration
import dagger.Lazy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import themes.Theme

@RunWith(RobolectricTestRunner::class)
class DarkModeCheckerTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The setter and the checker share one storage, so the checker reads back the choice just
     * written.
     */
    private val preferences = StorageFactory.defaultStorage(app)

    /**
     * Each call writes the theme anew before building the checker, so a later call overwrites the
     * earlier choice in the same storage.
     */
    private fun checkerAfterChoosing(theme: Theme, debugBuild: Boolean): DarkModeChecker {
        val build = BuildConfiguration(isDebug = debugBuild)
        ThemeSetter(Lazy { build }, Lazy { preferences }).setTheme(theme)
        return DarkModeChecker(Lazy { build }, Lazy { preferences }, app)
    }

    @Test
    fun theChosenDarkThemeGivesTheMapItsNightStyle() {
        assertTrue(checkerAfterChoosing(Theme.Dark, debugBuild = true).isDarkMode())
    }

    /**
     * The night qualifier puts the simulated device in night mode for this whole test.
     */
    @Test
    @Config(qualifiers = "night")
    fun releaseBuildsKeepTheLightThemeWhileSystemFollowsTheDevice() {
        // Release builds ignore the stored choice.
        assertFalse(checkerAfterChoosing(Theme.Dark, debugBuild = false).isDarkMode())
        // The device is in night mode here, so System reads as dark and Light does not.
        assertTrue(checkerAfterChoosing(Theme.System, debugBuild = true).isDarkMode())
        assertFalse(checkerAfterChoosing(Theme.Light, debugBuild = true).isDarkMode())
    }
}
