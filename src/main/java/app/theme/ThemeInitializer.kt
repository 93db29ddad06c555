package app.theme

import app.preferences.PreferenceStorage
import config.BuildConfiguration
import rt.a_2

class ThemeInitializer (
    buildConfigurationLazy: a_2<BuildConfiguration>,
    preferencesStoreLazy: a_2<PreferenceStorage>,
    setThemeUseCaseLazy: a_2<ThemeSetter>,
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }
    private val setThemeUseCase by lazy { setThemeUseCaseLazy.get() }

    fun applySavedTheme() {
        // force = true reapplies the night mode even when the stored theme already matches, since
        // setTheme would otherwise return early.
        setThemeUseCase.setTheme(
            theme = preferencesStore.resolveTheme(buildConfiguration),
            force = true
        )
    }
}
