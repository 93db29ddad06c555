package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler

/**
 * Follows the device's default network for the SIP service, from [start] to [stop]: [onChange] is told on [handler]'s
 * thread when a network becomes available (true) or is lost (false).
 */
class NetworkMonitor(context: Context, private val handler: Handler, private val onChange: (Boolean) -> Unit) {

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private var callback: ConnectivityManager.NetworkCallback? = null

    fun start() {
        if (callback != null) return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChange(true)

            override fun onLost(network: Network) = onChange(false)
        }
        callback = networkCallback
        runCatching { connectivity?.registerDefaultNetworkCallback(networkCallback, handler) }
    }

    fun stop() {
        callback?.let { runCatching { connectivity?.unregisterNetworkCallback(it) } }
        callback = null
    }
}
