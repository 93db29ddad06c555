/*
 * Stores a theme's code under override_theme_code and sets AppCompat's default night mode to
 * match. The current theme is resolved first, so an unchanged theme is skipped unless the call is
 * forced.
 */
package app.theme

import androidx.appcompat.app.AppCompatDelegate
import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import dagger.Lazy
import themes.Theme

class ThemeSetter (
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    preferencesStoreLazy: Lazy<PreferenceStorage>,
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }

    fun setTheme(theme: Theme, force: Boolean = false) {
        val current = preferencesStore.resolveTheme(buildConfiguration)
        // Without force, a theme equal to the resolved one returns early, and nothing is stored or
        // applied.
        if(current == theme && !force) {
            return
        }

        preferencesStore.putString(key = "override_theme_code", value = theme.code)
        // Light and Dark fix the night mode; any other theme follows the system setting.
        when(theme) {
            Theme.Light -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            Theme.Dark -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
