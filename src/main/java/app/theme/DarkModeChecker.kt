/*
 * Decides whether dark mode is in effect from the theme resolved for this build. The build
 * configuration and preference store are fetched only on first use.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import dagger.Lazy
import themes.Theme

class DarkModeChecker (
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    preferencesStoreLazy: Lazy<PreferenceStorage>,
    private val context: Context
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }

    fun isDarkMode() : Boolean {
        return when(preferencesStore.resolveTheme(buildConfiguration)) {
            Theme.Dark -> true
            // For System, the night bits of the current configuration decide the result. Light and
            // any other theme give false.
            Theme.System -> context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            else -> false
        }
    }
}
