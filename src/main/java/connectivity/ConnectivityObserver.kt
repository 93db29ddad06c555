package connectivity

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the device has a usable (internet, validated) network: now, and as it changes.
 */
interface ConnectivityObserver {
    fun getConnectionState(): Boolean

    fun isConnected(): StateFlow<Boolean>
}
