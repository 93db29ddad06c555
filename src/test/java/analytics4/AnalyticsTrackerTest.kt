/*
 * Builds AnalyticsTracker with a signed-in user in AuthPreferences, an event logger that does
 * nothing and a fixed German language. It then checks what reaches the FirebaseAnalytics
 * instance's loggedEvents and userProperties. An event sent before InitAnalytics is held back and
 * only logged after InitAnalytics runs and the main looper is idled. Events then go out in arrival
 * order, with names cut to 40 characters, values cut to 100 and empty values dropped.
 */
package analytics4

import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.user.GetUserUseCase
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Lazy
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import language.Language
import language.LanguageHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun eventsWaitForTheInstanceIdThenGoOutInOrderTruncated() {
        val auth = AuthPreferences(
            Lazy { PreferenceStorage(context, "tracker_account") },
            Lazy { PreferenceStorage(context, "tracker_account_long_term") },
        )
        auth.setUser(AuthSession("79001234567", 7L, "k", null, null, null, null, null))
        val logger = object : EventLogger {
            override fun logEvent(eventLog: DebugOption.EventLog, message: String) = Unit
            override fun isEnabled() = false
            override fun <T : Any> readOption(option: DebugOption<T>): T? = null
            override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) = Unit
        }
        val language = object : LanguageHandler {
            override val currentLanguage = Language("de", "de-DE")
        }
        val tracker = AnalyticsTracker(context, logger, DeviceManager(context), GetUserUseCase { auth }, language)
        val firebase = FirebaseAnalytics.getInstance(context)
        // Earlier logged events are cleared so that only this test's events are counted.
        firebase.loggedEvents.clear()

        // The name is 45 characters and one value is 120; the other value is empty.
        tracker.onEvent(AnalyticsEvent2("a".repeat(45), mapOf("k" to "v".repeat(120), "empty" to "")))
        // Nothing is logged before InitAnalytics.
        assertTrue(firebase.loggedEvents.isEmpty())

        tracker.onEvent(AnalyticsAction.InitAnalytics)
        // Runs the work that InitAnalytics posted to the main looper; the held event is only
        // logged after this.
        shadowOf(Looper.getMainLooper()).idle()
        tracker.onEvent(AnalyticsEvent2("USER_INFO", mapOf("id_phone" to "7")))

        // The held event comes out ahead of USER_INFO, with its 45-character name cut to 40.
        assertEquals(listOf("a".repeat(40), "USER_INFO"), firebase.loggedEvents.map { it.first })
        val first = firebase.loggedEvents[0].second!!
        // The 120-character value is cut to 100, and the "empty" entry is dropped, so k is the
        // only key left.
        assertEquals("v".repeat(100), first.getString("k"))
        assertEquals(setOf("k"), first.keySet())
        // lang_locale comes from the language handler's locale.
        assertEquals("de-DE", firebase.userProperties["lang_locale"])
        assertEquals("7", firebase.userProperties["id_phone"])
        assertEquals("0", firebase.userProperties["city_id"])
    }
}
