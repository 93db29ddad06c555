/*
 * Gives best-effort device network details, returning null whenever the lookup fails.
 */
package app.connectivity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkInfoProvider {

    /**
     * A connected Wi-Fi network gives "WIFI". Otherwise the result is the phone's radio type, not
     * the active data network: 0, 1, 2 and SIP map to names, and other values give "NONE".
     */
    fun getNetworkType(context: Context?): String? = runCatching {
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            val activeNetworkInfo = it.activeNetworkInfo
            return@runCatching if (activeNetworkInfo?.isConnected == true && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                "WIFI"
            } else {
                when ((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.phoneType) {
                    null -> null
                    0 -> "NONE"
                    1 -> "GSM"
                    2 -> "CDMA"
                    TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                    else -> "NONE"
                }
            }
        }
        // Reached only when no ConnectivityManager is available, because the branch above returns
        // directly.
        return@runCatching null
    }.getOrNull()

    /**
     * The first non-null value wins, in this order: extra refOrgId, extra client_id, then the same
     * two URI query parameters. An opaque URI makes getQueryParameter throw, which yields null.
     */
    fun getReferrerId(intent: Intent?): String? = runCatching {
        intent?.extras?.getString("refOrgId") ?: intent?.extras?.getString("client_id") ?: intent?.data?.getQueryParameter(
            "refOrgId"
        ) ?: intent?.data?.getQueryParameter("client_id")
    }.getOrNull()

}
