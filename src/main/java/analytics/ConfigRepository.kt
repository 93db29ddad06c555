/*
 * Keeps the analytics config in a state flow that starts as null. init publishes a value only
 * after validation, and getConfig gives a read-only view of it.
 */
package analytics

import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

internal class ConfigRepository {
    private val configFlow = MutableStateFlow<PriravikAnalyticsConfig?>(null)

    private fun validate(config: PriravikAnalyticsConfig): Boolean {
        if (config.appName.isBlank()) {
            Timber.tag("PriravikAnalytics").i("Application name is not set")
            return false
        }

        return true
    }

    fun getConfig() = configFlow.asStateFlow()

    /**
     * Returns false and leaves the stored config unchanged when the app name is empty or only
     * whitespace.
     */
    suspend fun init(value: PriravikAnalyticsConfig): Boolean {
        if (!validate(value)) {
            return false
        }

        configFlow.emit(value)
        Timber.tag("PriravikAnalytics").i("Analytics config saved")
        return true
    }
}
