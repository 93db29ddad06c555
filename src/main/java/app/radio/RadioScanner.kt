/*
 * Reads radio state on demand. Both calls wrap the system lookups in runCatching, so a thrown
 * exception, such as a missing permission, yields an empty list or null.
 */
package app.radio

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object RadioScanner {

    fun getCellInfos(context: Context): List<CellInfo> {
        return runCatching {
            ContextCompat.getSystemService(context, TelephonyManager::class.java)?.allCellInfo
        }.getOrNull().orEmpty()
    }

    fun getWifiScanResults(context: Context): Pair<String, List<ScanResult>>? {
        return runCatching {
            val wifiManager = ContextCompat.getSystemService(context.applicationContext, WifiManager::class.java)
                ?: return null
            val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                ?: return null
            // From Android 12 the info comes from the active network's capabilities, and is null
            // when that network is not Wi-Fi.
            val wifiInfo = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                @Suppress("DEPRECATION")
                wifiManager.connectionInfo
            } else {
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?.transportInfo as? WifiInfo
            } ?: return null
            wifiInfo.bssid to wifiManager.scanResults.orEmpty()
        }.getOrNull()
    }
}
