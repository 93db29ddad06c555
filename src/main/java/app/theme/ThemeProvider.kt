/*
 * Exposes the theme resolved from preferences and build configuration. The getter resolves again
 * on every read, so it reflects codes stored later.
 */
package app.theme

import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import dagger.Lazy
import themes.Theme

class ThemeProvider (
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    preferencesStoreLazy: Lazy<PreferenceStorage>,
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }

    val theme: Theme get() = preferencesStore.resolveTheme(buildConfiguration)
}
