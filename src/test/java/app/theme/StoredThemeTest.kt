/*
 * Checks that a theme stored by ThemeSetter is applied again when ThemeInitializer.applySavedTheme
 * runs over fresh storage, as it would after a process restart.
 */
package app.theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import buildconfig.BuildConfiguration
import dagger.Lazy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import themes.Theme

@RunWith(RobolectricTestRunner::class)
class StoredThemeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val debugBuild = BuildConfiguration(isDebug = true)

    @Test
    fun aChosenThemeIsAppliedAgainAfterARestart() {
        ThemeSetter({ debugBuild }, { StorageFactory.defaultStorage(context) }).setTheme(Theme.Dark)
        // Resetting the process-wide night mode means the assertion below passes only if
        // applySavedTheme sets it again from storage.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

        // A new process: new storage over the same file, the start's initializer.
        val storage = Lazy { StorageFactory.defaultStorage(context) }
        // The initializer gets a ThemeSetter built lazily over the same new storage.
        ThemeInitializer({ debugBuild }, storage, { ThemeSetter({ debugBuild }, storage) }).applySavedTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
