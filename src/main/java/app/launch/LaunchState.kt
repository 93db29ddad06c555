/*
 * Tracks facts about the current app launch, using values stored by the previous launch, and
 * exposes a deeplink stream that only a first open may fill. On construction it reads the saved
 * values, overwrites them with this launch's values, and registers a one-shot lifecycle callback
 * that records the name of the first created activity. handleDeeplinkUrl pulls a deeplink out of a
 * URL and passes it to updateDeeplink, which publishes it into the state flow read through
 * getDeeplinkFlow.
 */
package app.launch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import buildconfig.BuildConfiguration
import debugconfig.DebugOption
import debugconfig.EventLogger
import java.net.URLDecoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LaunchState(
    private val context: Context,
    private val preferencesStore: PreferenceStorage,
    private val debugManager: EventLogger,
    private val buildConfiguration: BuildConfiguration
) {
    /**
     * Starts as an empty string and is written only on a first open, so collectors on later
     * launches keep seeing the initial value.
     */
    private val deeplinkState = MutableStateFlow("")
    private var firstOpen = true
    private var previousLaunchTime: Long? = null
    private var versionCode: Int? = null
    private var newSession = true
    var currentActivityName = ""
        private set

    init {
        loadLaunchPreferences()

        try {
            (context as? Application)?.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, state: Bundle?) {
                    // Only the first activity created after construction is recorded, because the
                    // callback unregisters itself straight away; if the context is not an
                    // Application, nothing is registered and the name stays empty.
                    currentActivityName = activity.localClassName
                    (context as? Application)?.unregisterActivityLifecycleCallbacks(this)
                }
                override fun onActivityDestroyed(activity: Activity) {
                }
                override fun onActivityPaused(activity: Activity) {
                }
                override fun onActivityResumed(activity: Activity) {
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }
                override fun onActivityStarted(activity: Activity) {
                }
                override fun onActivityStopped(activity: Activity) {
                }
            })
        } catch (t: Throwable) {
            logSevereError(t)
        }
    }

    fun getDeeplinkFlow() = deeplinkState.asStateFlow()

    fun getSecondsSincePreviousLaunch(): Long {
        val currentLaunchTime = System.currentTimeMillis()
        // Gives whole seconds since the time stored by the previous run, never below zero: a
        // stored 10,000 ms and a current 75,500 ms give 65. A missing time counts as now, which
        // gives 0.
        return ((currentLaunchTime - (previousLaunchTime ?: currentLaunchTime)) / 1000L).takeIf { it > 0L } ?: 0L
    }

    fun markNewSession() {
        newSession = true
    }

    fun isNewSession() = newSession

    fun isFirstOpenTracked(): Boolean {
        // When this debug option reads true, the app acts as on a later launch, which also blocks
        // deeplink updates.
        if (debugManager.readOption(DebugOption.E2ESecondAppLaunchOption) == true)
            return false

        return firstOpen
    }

    fun isVersionChanged(): Boolean {
        val currentVersionCode = buildConfiguration.versionCode()
        // Loading uses the current code as the default, so an install with no saved code reports
        // false here.
        return versionCode == null || versionCode != currentVersionCode
    }

    fun updateDeeplink(value: String) {
        if (isFirstOpenTracked()) {
            deeplinkState.value = value
        }
    }

    fun handleDeeplinkUrl(value: String) {
        if (isFirstOpenTracked()) {
            // A blank result is dropped, so a URL with no deeplink parameter leaves the flow
            // unchanged.
            DeepLinkParser
                .extractDeeplink(value)
                .takeIf { it.isNotBlank() }
                ?.let { updateDeeplink(it) }
        }
    }

    companion object DeepLinkParser {
        fun extractDeeplink(url: String): String {
            val decodedUrl = URLDecoder.decode(url, "UTF-8")
            val pattern = "deeplink=(.+)"
            return Regex(pattern).find(decodedUrl)?.groupValues?.getOrNull(1) ?: ""
        }
    }

    private fun loadLaunchPreferences() {
        // Each value is read before it is overwritten, so the fields hold the previous launch's
        // data; first_open is true only when the key was never written.
        firstOpen = preferencesStore.getBoolean("first_open", true)
        preferencesStore.putBoolean("first_open", false)

        versionCode = preferencesStore.getInt("version_code", buildConfiguration.versionCode())
        preferencesStore.putInt("version_code", buildConfiguration.versionCode())

        // With no stored time the default is the current time, so the first launch reports zero
        // seconds.
        previousLaunchTime = preferencesStore.getLong("previous_launch_time", System.currentTimeMillis())
        preferencesStore.putLong("previous_launch_time", System.currentTimeMillis())
    }
}
