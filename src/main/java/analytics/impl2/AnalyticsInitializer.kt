/*
 * Supplies the session id stream and the optional config that analytics startup depends on.
 */
package analytics.impl2

import com.priravik.analytics.data.models.PriravikAnalyticsConfig

import kotlinx.coroutines.flow.StateFlow

interface AnalyticsInitializer {
    fun observeSessionId(): StateFlow<String>
    suspend fun loadConfig(): PriravikAnalyticsConfig?
}
