/*
 * Forwards app analytics events to Firebase Analytics and holds them in a queue until Firebase is
 * ready. An InitAnalytics event creates the Firebase instance, sets user properties and the user
 * id, and requests the app instance id. When that request completes with a non-empty id, flush
 * marks init complete and drain logs the queued events in arrival order. Every other event is
 * truncated, converted to a Bundle, and then either logged straight after a drain or queued. The
 * queue is a Vector guarded by its own monitor and shared between onEvent callers and the Firebase
 * completion listener.
 */
package analytics4

import android.content.Context
import android.os.Bundle
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.connectivity.NetworkInfoProvider
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.user.GetUserUseCase
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.priravik.tools.location.other.LocationUtils
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import language.LanguageHandler

class AnalyticsTracker(
    private val context: Context,
    private val debugManager: EventLogger,
    private val deviceManager: DeviceManager,
    private val getUserUseCase: GetUserUseCase,
    private val languageHandler: LanguageHandler
) : EventHandler {

    /**
     * Only flush sets this to true and nothing resets it, so once set, handleEvent logs directly
     * instead of queueing.
     */
    private var initComplete = AtomicBoolean(false)
    private val eventQueue: MutableList<PendingEvent> = Vector()
    private var analytics: FirebaseAnalytics? = null

    /**
     * runCatching swallows any failure of add, so such an event is silently dropped.
     */
    private fun addEventToQueue(event: AnalyticsEvent2, eventName: String, eventBundle: Bundle?) {
        synchronized(eventQueue) {
            runCatching {
                eventQueue.add(PendingEvent(event, eventName, eventBundle))
            }
        }
    }

    /**
     * For example, a 50-character name keeps only its first 40 characters.
     */
    private fun truncateEventName(eventName: String): String {
        return eventName.take(40)
    }

    private fun truncateParams(params: Map<String, String>): Map<String, String> {
        // Keys are cut to 40 characters and values to 100; if two keys become equal after cutting,
        // toMap keeps the later pair.
        return params.map { (key, value) -> key.take(40) to value.take(100) }.toMap()
    }

    private fun logDebug(message: String) {
        // readOption may yield a non-true value such as null, and only an exact true enables the
        // log line.
        val analyticsLoggingOption = debugManager.readOption(DebugOption.IsAnalyticsLoggingEnabledOption)
        if (analyticsLoggingOption == true) {
            logInfoTagged("FirebaseAnalytics", message)
        }
    }

    private fun log(analyticsEvent: AnalyticsEvent2, eventName: String, eventBundle: Bundle?) {
        try {
            // An empty name logs nothing, and a null analytics instance makes logEvent a no-op.
            if (eventName.isNotEmpty()) {
                logDebug("Log event: $analyticsEvent")
                // Confidential events keep their name but send an empty Bundle instead of their
                // params.
                val bundle = if (analyticsEvent.confidential) null else eventBundle
                analytics?.logEvent(eventName, bundle ?: Bundle())
            }
        } catch (t: Throwable) {
            // Catching Throwable keeps one bad event from breaking a drain loop or onEvent.
            logSevereError(t)
        }
    }

    private fun drain() {
        synchronized(eventQueue) {
            if (eventQueue.isNotEmpty()) {
                // The lock is the same one addEventToQueue takes, so no event can be added
                // mid-iteration and then lost by the clear below.
                eventQueue.forEach { entry ->
                    log(entry.event, entry.name, entry.params)
                }
                eventQueue.clear()
            }
        }
    }

    // Events are queued until Firebase reports a non-empty app instance id
    private fun flush(task: Task<String>) {
        // A failed task or an empty id leaves initComplete false, so later events keep being
        // queued.
        if (task.isSuccessful) {
            val result = task.result
            if (result != null && result.isNotEmpty()) {
                initComplete.set(true)
                drain()
            }
        }
    }

    override fun onEvent(event: AnalyticsEvent2) {
        val eventName = truncateEventName(event.name)
        val map = event.params
        val eventBundle = Bundle().apply {
            truncateParams(map).forEach { (key, value) ->
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    putString(key, value)
                }
            }
        }

        fun handleEvent() {
            if (initComplete.get()) {
                // Draining first sends queued events before the current one, which preserves
                // order.
                drain()
                log(event, eventName, eventBundle)
                if ("USER_INFO" == eventName) {
                    // For USER_INFO, each bundle entry also becomes a user property with its name
                    // cut to 24 characters and its value cut to 36.
                    eventBundle.keySet().forEach { bundleKey ->
                        analytics?.setUserProperty(bundleKey.take(24), eventBundle.getString(bundleKey)?.take(36))
                    }
                    // city_id copies id_base, or "0" when id_base is absent.
                    analytics?.setUserProperty("city_id", eventBundle.getString("id_base") ?: "0")
                }
            } else {
                addEventToQueue(event, eventName, eventBundle)
            }
        }

        when (event) {
            is AnalyticsAction.InitAnalytics -> {
                runCatching {
                    // If getInstance throws, the inner getOrNull leaves analytics null, and every
                    // later Firebase call through analytics?. does nothing.
                    analytics = runCatching {
                        FirebaseAnalytics.getInstance(context).apply {
                            // Failing user properties must not prevent the instance from being used
                            runCatching {
                                setUserProperty("mcc", deviceManager.getMcc() ?: "")
                                setUserProperty("id_phone", getUserUseCase.getUser().idPhone.toString())
                                val user = deviceManager.deviceId
                                if (user.isNotEmpty()) {
                                    setUserProperty("user", user)
                                }
                                setUserProperty("net_type", NetworkInfoProvider.getNetworkType(context))
                                setUserProperty("lang", languageHandler.currentLanguage.code)
                                setUserProperty("lang_locale", languageHandler.currentLanguage.locale)
                                val locationEnabled = LocationUtils.isProviderEnabled(context, "gps") ||
                                        LocationUtils.isProviderEnabled(context, "network")
                                setUserProperty("gps", if (locationEnabled) "1" else "0")
                                // An empty deviceId yields a fresh random UUID on each
                                // initialization.
                                val clientId = deviceManager.deviceId.ifEmpty { UUID.randomUUID().toString() }
                                setUserId(clientId)
                            }
                            // This line sits outside the property runCatching, so the listener is
                            // registered even when a property setter throws.
                            appInstanceId.addOnCompleteListener { task -> flush(task) }
                        }
                    }.getOrNull()
                }
            }
            else -> {
                runCatching {
                    // Exceptions from handleEvent are swallowed, so onEvent never throws for a
                    // regular event.
                    handleEvent()
                }
            }
        }
    }

    /**
     * Stores the already truncated name and the built Bundle, so drain replays exactly what would
     * have been logged at arrival.
     */
    data class PendingEvent(
        val event: AnalyticsEvent2,
        val name: String,
        val params: Bundle?
    )
}
