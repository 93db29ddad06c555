/*
 * Sends a USER_INFO event describing the device, network, location and user, plus an abTestService
 * event built from a test list. Both are sent only when the phone id or the user's location id
 * differs from the last call. lastUser and lastPhoneId hold the values from that last call, so
 * repeated saves with the same pair send nothing. clearLoginData only sends a session-params
 * update action and leaves those fields unchanged.
 */
package app.analytics

import android.content.Context
import android.telephony.TelephonyManager
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.applinks.AppUtils
import app.connectivity.NetworkInfoProvider
import debugconfig.EventLogger
import users.User
import device.DeviceManager
import language.LanguageHandler

class UserInfoTracker(
    private val analytics: EventHandler,
    private val debugManager: EventLogger,
    private val deviceManager: DeviceManager,
    private val languageHandler: LanguageHandler,
) : LegacyLoginDataHolder {

    /**
     * Both fields start null, so a first call with a null phone id and no location id is skipped.
     */
    private var lastUser: User? = null
    private var lastPhoneId: Long? = null

    override fun clearLoginData() {
        this.analytics.onEvent(AnalyticsAction.UpdateSessionParams)
    }

    override fun saveLoginData(context: Context, user: User?, idPhone: Long?, isTestGroup: Boolean?, abTests: String?) {
        // Nothing to report when neither the phone id nor the user's location has changed
        if (idPhone == lastPhoneId && user?.location?.id == lastUser?.location?.id) {
            return
        }

        lastUser = user
        lastPhoneId = idPhone

        val analyticsUser = mutableMapOf<String, String>()
        // The user key is left out entirely when the device id is empty.
        deviceManager.deviceId.takeIf { it.isNotEmpty() }?.let {
            analyticsUser["user"] = it.toString()
        }
        // A missing or negative location id is reported as "0"; for example, -5 becomes "0".
        analyticsUser["id_base"] = (user?.location?.id ?: 0).coerceAtLeast(0).toString()
        // A null phone id is sent as an empty string.
        analyticsUser["id_phone"] = (idPhone?.toString() ?: "")

        val vpn = AppUtils.isVpnConnected(context)
        analyticsUser["vpn"] = if (vpn) "1" else "0"
        analyticsUser["mcc"] = deviceManager.getMcc() ?: ""
        analyticsUser["lang_locale"] = languageHandler.currentLanguage.locale
        analyticsUser["net_type"] = NetworkInfoProvider.getNetworkType(context) ?: ""

        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.also {
            it.networkOperatorName?.takeIf { it.isNotEmpty() }?.let {
                analyticsUser["net_name"] = it
            }
        }
        analyticsUser["gps"] = if (AppUtils.isLocationEnabled(context, debugManager)) "1" else "0"
        analyticsUser["employee"] = if (isTestGroup == true) "1" else "0"

        analytics.onEvent(AnalyticsEvent2("USER_INFO", analyticsUser))

        if (!abTests.isNullOrBlank()) {
            // Entries are comma-separated "name:value" pairs
            val abTestsEvent = mutableMapOf<String, String>()
            abTests.split(",")
                .map {
                    val segments = it.split(":")
                    // For example, the input "a:1, b ,c:" becomes (a,1), (b,null) and (c,""), and
                    // the filter below keeps only (a,1).
                    segments.getOrNull(0)?.trim() to segments.getOrNull(1)?.trim()
                }
                .filter {
                    !it.first.isNullOrBlank() && !it.second.isNullOrBlank()
                }
                .forEach {
                    // The filter guarantees that both parts are non-null here, and a later entry
                    // with the same name overwrites an earlier one.
                    abTestsEvent[it.first!!] = it.second!!
                }
            // If no pair survives the filter, no abTestService event is sent.
            if (abTestsEvent.isNotEmpty()) {
                analytics.onEvent(AnalyticsEvent2("abTestService", abTestsEvent))
            }
        }
    }
}
