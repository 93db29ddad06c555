/*
 * Hands out the analytics host, taken from a provider flow registered through setHostProvider.
 */
package analytics

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import timber.log.Timber

internal class HostRepository {
    private var hostProvider: StateFlow<String>? = null

    /**
     * Uses the current value if it is non-blank, otherwise suspends until a non-blank one arrives;
     * gives an empty string only when no provider is set.
     */
    suspend fun get(): String {
        return hostProvider?.value?.takeIf { it.isNotBlank() }
            ?: hostProvider?.let { provider -> provider.filter { it.isNotBlank() }.first() }
            ?: ""
    }

    suspend fun setHostProvider(value: StateFlow<String>) {
        hostProvider = value
        Timber.tag("PriravikAnalytics").i("Analytics host provider saved")
    }
}
