/*
 * Records ThemeAnalytics events through AppAppearanceView. changeAppIcon with no argument is sent
 * as code "Default", AppIcon2 as "Rocket", and setTheme passes its value as type_theme.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.priravik.priravik.feature.preferences.AppIcon
import org.junit.Assert.assertEquals
import org.junit.Test

class ThemeAnalyticsTest {

    @Test
    fun theMainIconIsReportedAsDefaultAndAnyOtherByItsKey() {
        val events = mutableListOf<AnalyticsEvent2>()
        val tracker: AppAppearanceView = ThemeAnalytics(EventHandler { events += it })

        tracker.changeAppIcon()
        tracker.changeAppIcon(AppIcon.AppIcon2)
        tracker.setTheme("dark")

        assertEquals(listOf(mapOf("code" to "Default"), mapOf("code" to "Rocket"), mapOf("type_theme" to "dark")),
            events.map { it.params })
    }
}
