package app.theme

import app.preferences.PreferenceStorage
import config.BuildConfiguration
import rt.a_2
import themes.Theme

class ThemeProvider (
    buildConfigurationLazy: a_2<BuildConfiguration>,
    preferencesStoreLazy: a_2<PreferenceStorage>,
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }

    /**
     * Resolved on every read, so a newly stored override is seen at once.
     */
    val theme: Theme get() = preferencesStore.resolveTheme(buildConfiguration)
}
