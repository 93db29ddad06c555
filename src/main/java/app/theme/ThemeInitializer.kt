/*
 * Reapplies the theme resolved from preferences and build configuration through ThemeSetter. Each
 * dependency is fetched on first use.
 */
package app.theme

import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import dagger.Lazy

class ThemeInitializer (
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    preferencesStoreLazy: Lazy<PreferenceStorage>,
    setThemeUseCaseLazy: Lazy<ThemeSetter>,
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }
    private val setThemeUseCase by lazy { setThemeUseCaseLazy.get() }

    fun applySavedTheme() {
        // force = true makes ThemeSetter store and apply the theme even when it equals the
        // resolved one.
        setThemeUseCase.setTheme(
            theme = preferencesStore.resolveTheme(buildConfiguration),
            force = true
        )
    }
}
