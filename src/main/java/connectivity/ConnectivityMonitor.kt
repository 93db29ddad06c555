/*
 * Tracks whether the device has a usable network, meaning one with both internet and validated
 * capabilities, and exposes it as a StateFlow of Boolean. The flow is seeded from the active
 * network at construction, then kept current by a callback registered in init for cellular, Wi-Fi
 * and VPN transports. If registration throws, the error is logged and the flow keeps its seeded
 * value.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.logging3.logSevereError
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConnectivityMonitor(private val context: Context) : ConnectivityObserver {

	private val connectivityManager: ConnectivityManager? =
		ContextCompat.getSystemService(context, ConnectivityManager::class.java)
	/**
	 * Seeded through getConnectionState, which reads connectivityManager, so that field must stay
	 * declared above this one or it would still be null here.
	 */
	private val connectionState = MutableStateFlow(getConnectionState())
	private val connectedFlow = connectionState.asStateFlow()

	init {
		runCatching {
			val networkCallback = object : ConnectivityManager.NetworkCallback() {
				override fun onAvailable(network: Network) {
					// This callback gets only the network, so its capabilities are looked up
					// again; a null lookup yields false.
					connectionState.value = isNetworkUsable(network)
				}

				override fun onCapabilitiesChanged(
					network: Network,
					networkCapabilities: NetworkCapabilities,
				) {
					connectionState.value =
						hasInternetCapability(networkCapabilities) &&
								hasValidatedCapability(networkCapabilities)
				}

				// Checks the remaining active network, so the state stays true if another usable
				// network remains.
				override fun onLost(network: Network) {
					// Any exception, a missing manager, no active network, or an active network
					// equal to the lost one sets the state to false.
					connectionState.value = runCatching {
						connectivityManager?.activeNetwork
							?.takeIf { it != network }
							?.let { isNetworkUsable(it) } ?: false
					}.getOrElse { false }
				}
			}

			// Removing NOT_VPN lets VPN networks match, since a default request excludes them.
			val networkRequest = NetworkRequest.Builder()
				.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
				.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.addTransportType(NetworkCapabilities.TRANSPORT_VPN)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
				.build()

			connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
		}.onFailure {
			logSevereError(it)
		}
	}

	private fun isNetworkUsable(network: Network): Boolean {
		val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
		return networkCapabilities != null &&
				hasInternetCapability(networkCapabilities) &&
				hasValidatedCapability(networkCapabilities)
	}

	private fun hasInternetCapability(networkCapabilities: NetworkCapabilities): Boolean {
		return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
	}

	private fun hasValidatedCapability(networkCapabilities: NetworkCapabilities): Boolean {
		return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
	}

	override fun getConnectionState(): Boolean {
		return runCatching {
			val activeNetwork = connectivityManager?.activeNetwork ?: return false
			isNetworkUsable(activeNetwork)
		}.getOrElse { false }
	}

	override fun isConnected(): StateFlow<Boolean> = connectedFlow
}
