/*
 * Under Robolectric's de-rDE qualifier, LanguageHandlerImpl reports the locale "de-DE".
 * LanguageSettingsAnalyticsImpl then tags both language events with tp "de", the language the app
 * shows, next to the chosen one in select. The confirm event adds button_code, which is "cancel"
 * for ResultType.CANCEL.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import language.LanguageHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class LanguageSettingsAnalyticsTest {

    @Test
    fun languageEventsNameTheLanguageTheAppShowsAndTheChosenOne() {
        val events = mutableListOf<AnalyticsEvent2>()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val language = LanguageHandlerImpl(context)
        val tracker: LanguageSettingsAnalytics = LanguageSettingsAnalyticsImpl(EventHandler { events += it }, language)

        tracker.trackLanguageSelected("en")
        tracker.trackLanguageButtonConfirm("en", ResultType.CANCEL)

        assertEquals("de-DE", language.currentLanguage.locale)
        assertEquals(
            listOf(mapOf("tp" to "de", "select" to "en"), mapOf("tp" to "de", "select" to "en", "button_code" to "cancel")),
            events.map { it.params },
        )
    }
}
