/*
 * Checks how the MaximAnalytics bridge turns AnalyticsEvent2 events and AnalyticsAction values
 * into calls on an Analytics implementation. Analytics and LocationCenter are JDK dynamic proxies
 * built by the proxy helper. The Analytics proxy records each logEvent name with its map and each
 * SessionParam given to addSessionParam; the LocationCenter proxy returns one GPS location. The
 * user comes from AuthPreferences over two PreferenceStorage files, the language is fixed to de,
 * and the bridge's scope runs on Dispatchers.Unconfined so its work finishes before the
 * assertions.
 */
package app.analytics.priravik

import analytics.impl2.Analytics
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.user.GetUserUseCase
import com.priravik.analytics.data.models.SessionParam
import dagger.Lazy
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import geo.GeoLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import language.Language
import language.LanguageHandler
import location.LocationCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MaximAnalyticsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val logged = mutableListOf<Pair<String, Map<*, *>>>()
    private val params = mutableListOf<SessionParam>()

    private val analytics = proxy<Analytics> { name, args ->
        when (name) {
            "logEvent" -> logged += args[0] as String to args[1] as Map<*, *>
            "addSessionParam" -> params += args[0] as SessionParam
        }
        Unit
    }
    private val locationCenter = proxy<LocationCenter> { name, _ ->
        if (name == "getLastLocation") GeoLocation(55.5, 37.5, provider = "gps") else null
    }
    private val auth = AuthPreferences(
        Lazy { PreferenceStorage(context, "maxim_account") },
        Lazy { PreferenceStorage(context, "maxim_account_long_term") },
    )
    /**
     * Debug event logging is switched off and every debug option reads as null.
     */
    private val logger = object : EventLogger {
        override fun logEvent(eventLog: DebugOption.EventLog, message: String) = Unit
        override fun isEnabled() = false
        override fun <T : Any> readOption(option: DebugOption<T>): T? = null
        override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) = Unit
    }
    private val language = object : LanguageHandler {
        override val currentLanguage = Language("de", "de-DE")
    }
    private val bridge = MaximAnalytics(
        DeviceManager(context), logger, locationCenter, GetUserUseCase { auth }, analytics, language,
        CoroutineScope(Dispatchers.Unconfined),
    )

    @Test
    fun firstSessionUpStartsTheSessionOnceAndSendsTheUserParams() {
        // The user is stored before the first event, so the session params can carry login id 42.
        auth.setUser(AuthSession("79001234567", 42L, "k", null, null, null, null, null))

        bridge.onEvent(AnalyticsEvent2("session_up"))
        // The second session_up is logged but must not start another session. startSession is
        // expected once, and before the first session_up.
        bridge.onEvent(AnalyticsEvent2("session_up"))

        assertEquals(listOf("startSession", "session_up", "session_up"), logged.map { it.first })
        assertEquals(42, params.filterIsInstance<SessionParam.IdLogin>().first().value)
        assertEquals(0, params.filterIsInstance<SessionParam.IdBase>().first().value)
        assertEquals("de", params.filterIsInstance<SessionParam.Locale>().first().value)
        // last() is used so that, if several Location params were added, the final one must carry
        // the proxy's latitude 55.5.
        assertEquals(55.5, params.filterIsInstance<SessionParam.Location>().last().value!!.latitude, 0.0)
    }

    @Test
    fun actionsOnlyRefreshTheSessionAndAScreenOpenNamesTheScreen() {
        // UpdateSessionParams is expected to log no event and to add exactly one Udid param.
        bridge.onEvent(AnalyticsAction.UpdateSessionParams)
        // A pScreenOpen event is expected to be logged as given, with its name param also becoming
        // the single ScreenName session param.
        bridge.onEvent(AnalyticsEvent2("pScreenOpen", mapOf("name" to "menu")))

        assertEquals(listOf("pScreenOpen" to mapOf("name" to "menu")), logged)
        assertEquals(1, params.filterIsInstance<SessionParam.Udid>().size)
        assertEquals("menu", params.filterIsInstance<SessionParam.ScreenName>().single().value)
    }

    /**
     * Builds a JDK dynamic proxy for interface T that passes each call's method name and arguments
     * to answer. Proxy hands null args for a call with no arguments, so an empty array is passed
     * instead.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T
}
