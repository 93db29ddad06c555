package app.theme

import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import themes.Theme

// Only debug builds honour a stored theme override; release builds always use the light theme.
internal fun PreferenceStorage.resolveTheme(
    buildConfiguration: BuildConfiguration
): Theme {
    return if(buildConfiguration.isDebug) {
        val code = getString("override_theme_code", "")
        // An empty, unknown or missing code falls back to System rather than failing.
        return Theme.all().firstOrNull { it.code == code } ?: Theme.System
    } else {
        Theme.Light
    }
}
