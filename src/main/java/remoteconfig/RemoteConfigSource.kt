/*
 * Builds the default Firebase Remote Config instance with fetch settings driven by a debug option
 * from the given EventLogger. The minimum fetch interval is zero when that option reads exactly
 * true, else thirty minutes (1800 seconds); the fetch timeout is ten seconds.
 */
package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import debugconfig.DebugOption
import debugconfig.EventLogger
import java.util.concurrent.TimeUnit

interface RemoteConfigSource {

    companion object RemoteConfigFactory {
        fun createRemoteConfig(
            debugManager: EventLogger
        ): FirebaseRemoteConfig {

            // Comparing with == true treats a null or false option alike as not forced.
            val isDebugModeForced: Boolean =
                debugManager.readOption(DebugOption.DebugManagerAvailableOption) == true

            val cacheExpiration: Long =
                if (isDebugModeForced) {
                    0L
                } else {
                    TimeUnit.MINUTES.toSeconds(30L) // Cache expiration in seconds.
                }

            val fetchTimeout: Long = TimeUnit.SECONDS.toSeconds(10L)

            val settings: FirebaseRemoteConfigSettings =
                FirebaseRemoteConfigSettings
                    .Builder().setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .setFetchTimeoutInSeconds(fetchTimeout)
                    .build()

            // The async settings task is not awaited, so callers get the instance right away.
            return FirebaseRemoteConfig
                .getInstance()
                .apply { setConfigSettingsAsync(settings) }
        }
    }
}
