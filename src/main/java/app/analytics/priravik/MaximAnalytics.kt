/*
 * Turns app analytics events into calls on the analytics SDK. Each event is handled in a coroutine
 * on the injected scope. Certain event names or action types first refresh session parameters such
 * as locale, device id, user ids and last location. Every event that is not an AnalyticsAction is
 * then logged with its params.
 */
package app.analytics.priravik

import analytics.impl2.Analytics
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.location.Location
import app.logging3.logInfoTagged
import app.user.GetUserUseCase
import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.SessionParam
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import language.LanguageHandler
import location.LocationCenter
import java.util.concurrent.atomic.AtomicBoolean

class MaximAnalytics(
    private val deviceManager: DeviceManager,
    private val debugManager: EventLogger,
    private val locationCenter: LocationCenter,
    private val getUserUseCase: GetUserUseCase,
    private val analytics: Analytics,
    private val languageHandler: LanguageHandler,
    private val scope: CoroutineScope,
) : EventHandler {

    /**
     * This flag is used to avoid starting the session multiple times.
     */
    private val sessionStarted = AtomicBoolean(false)

    override fun onEvent(event: AnalyticsEvent2) {
        val name = event.name
        // Work runs asynchronously, so events sent close together may reach analytics in a
        // different order than onEvent was called.
        scope.launch {
            when (name) {
                "pSplashScreenOpen" -> {
                    sendLocale()
                }

                "USER_INFO" -> {
                    sendUserInfo()
                }

                "session_up" -> {
                    // getAndSet makes the check and the set one atomic step, so only the first
                    // session_up event, even among concurrent ones, logs StartSession and sends
                    // user info.
                    if (!sessionStarted.getAndSet(true)) {
                        val startSession = SystemEvent.StartSession
                        log("Log event: ${startSession.name}")
                        analytics.logEvent(startSession.name)
                        sendUserInfo()
                    }
                }
            }
            // These actions are AnalyticsAction, so trackEvent2 skips them. Their only effect is
            // refreshing the user session params.
            if (event is AnalyticsAction.InitAnalytics || event is AnalyticsAction.UpdateSessionParams) {
                sendUserInfo()
            }
            trackEvent2(event)
        }
    }

    private fun trackEvent2(event: AnalyticsEvent2) {
        if (event.isTrackable()) {
            // A pScreenOpen event without a fragment param sets the ScreenName session param from
            // its name param. When the name param is missing, an empty string is used.
            if (event.name == "pScreenOpen" && !event.params.containsKey("fragment")) {
                analytics.addSessionParam(SessionParam.ScreenName(event.params.getOrDefault("name", "") as String))
            }
            log("Log event: ${event.name} [${event.params}]")
            val center = locationCenter.lastLocation
            // When there is no last known location, a Location with a null provider at latitude
            // 0.0 and longitude 0.0 is still sent.
            val location = Location(center?.provider).apply {
                latitude = center?.latitude ?: 0.0
                longitude = center?.longitude ?: 0.0
            }
            analytics.addSessionParam(SessionParam.Location(location))
            analytics.logEvent(event.name, event.params)
        }
    }

    /**
     * Actions control session state and are never forwarded to analytics as events.
     */
    private fun AnalyticsEvent2.isTrackable(): Boolean = this !is AnalyticsAction

    private fun log(message: String) {
        // Logging happens only when the option reads exactly true. A null value counts as
        // disabled.
        if (debugManager.readOption(DebugOption.IsAnalyticsLoggingEnabledOption) == true) {
            logInfoTagged("MaximAnalytics", message)
        }
    }

    private fun sendLocale() {
        analytics.addSessionParam(SessionParam.Locale(languageHandler.currentLanguage.code))
    }

    private fun sendUserInfo() {
        val user = getUserUseCase.getUser()
        val udid = deviceManager.deviceId
        analytics.addSessionParam(SessionParam.Udid(udid))

        // Both a missing location and an id of -1 become 0. For example, a null location gives
        // null, and null passes takeIf, so the elvis operator yields 0.
        val idBase = user.location?.id.takeIf { it != -1 } ?: 0
        analytics.addSessionParam(SessionParam.IdBase(idBase))

        // An idPhone that converts to -1 is sent as 0.
        val idLogin = user.idPhone.toInt().takeIf { it != -1 } ?: 0
        analytics.addSessionParam(SessionParam.IdLogin(idLogin))

        sendLocale()

        val center = locationCenter.lastLocation
        val location = Location(center?.provider).apply {
            latitude = center?.latitude ?: 0.0
            longitude = center?.longitude ?: 0.0
        }
        analytics.addSessionParam(SessionParam.Location(location))
    }
}
