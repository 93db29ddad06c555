/*
 * Implements AppAppearanceView by sending one analytics event per callback: the chosen icon's
 * code, the chosen theme string, or a fixed event when the activity is recreated.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.priravik.priravik.feature.preferences.AppIcon

class ThemeAnalytics(private val analytics: EventHandler) : AppAppearanceView {
    override fun changeAppIcon(icon: AppIcon) {
        // MainIcon is reported as Default; every other icon reports its key.
        analytics.onEvent(AnalyticsEvent2("ChangeAppIcon", mapOf("code" to when (icon) {
            AppIcon.MainIcon -> "Default"
            else -> icon.key
        })))
    }

    override fun recreateActivity() {
        analytics.onEvent(AnalyticsEvent2("bTheme"))
    }

    override fun setTheme(theme: String) {
        analytics.onEvent(AnalyticsEvent2("bChangeTheme", mapOf("type_theme" to theme)))
    }
}
