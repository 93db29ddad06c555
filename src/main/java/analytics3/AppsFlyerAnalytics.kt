/*
 * Forwards analytics events to the AppsFlyer SDK and answers requests for its user id. The SDK
 * instance is fetched once at construction, and only when a key is configured. Every later call
 * goes through that nullable field, so a missing key or failed lookup turns sending into no-ops.
 * onEvent routes push tokens first, then filters by allowed names, then sends either user details
 * or a filtered parameter map.
 */
package analytics3

import android.content.Context
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import buildconfig.BuildConfiguration
import com.appsflyer.AppsFlyerLib
import debugconfig.DebugOption.IsAnalyticsLoggingEnabledOption
import debugconfig.EventLogger
import device.DeviceManager
import java.util.UUID

class AppsFlyerAnalytics(
    private val context: Context,
    private val buildConfiguration: BuildConfiguration,
    private val deviceManager: DeviceManager,
    private val debugManager: EventLogger,
) : EventHandler {

    /**
     * Stays null when the key is empty or getInstance throws; the failure is logged rather than
     * thrown, so construction still succeeds.
     */
    private var appsFlyer: AppsFlyerLib? = null

    init {
        if (buildConfiguration.appsFlyerKey.isNotEmpty()) {
            runCatching {
                AppsFlyerLib.getInstance()
            }.onFailure {
                logSevereError(it)
            }.let { appsFlyer = it.getOrNull() }
        }
    }

    override suspend fun handle(event: AnalyticsAction): String {
        return when (event) {
            is AnalyticsAction.GetAppsFlyerUID -> {
                // Yields an empty string when no SDK instance is held, the same as for any other
                // action.
                appsFlyer?.getAppsFlyerUID(context) ?: ""
            }
            else -> ""
        }
    }

    override fun onEvent(event: AnalyticsEvent2) {
        // Checked again for each event, so nothing, not even a push token, reaches the SDK without
        // a key.
        if (buildConfiguration.appsFlyerKey.isEmpty()) return

        val name = event.name
        val params = event.params
        // Push tokens are consumed here before the allowed-name check, so they need no entry in
        // that list.
        if (handleUninstallToken(event)) {
            return
        }
        if (!isTrackedEvent(event)) {
            return
        }
        // Null for confidential or parameterless events, which then fall through to the name-only
        // log below.
        val actualParams = params
            .takeUnless { event.confidential || it.isEmpty() }

        var handled = false

        if (actualParams != null) {
            if (name == "USER_INFO") {
                appsFlyer?.setAdditionalData(HashMap<String, Any>(actualParams))
                // The customer user id comes from the user param, else the device id, else a fresh
                // random UUID, so an empty device id gives a new id on every USER_INFO.
                val userId = actualParams["user"]
                if (userId != null && userId.isNotEmpty()) {
                    appsFlyer?.let {
                        it.setCustomerUserId(userId)
                        handled = true
                    }
                } else {
                    appsFlyer?.let {
                        val deviceId = deviceManager.deviceId
                        it.setCustomerUserId(if (deviceId.isNotEmpty()) deviceId else UUID.randomUUID().toString())
                        handled = true
                    }
                }
            } else {
                // Blank values are dropped: params {a=1, b=} are sent as {a=1}.
                val values = HashMap<String, Any>().apply {
                    actualParams
                        .filterValues { it.isNotEmpty() }
                        .forEach { (k, v) -> put(k, v) }
                }
                logDebug("Log event: $name [$params]")
                appsFlyer?.let {
                    it.logEvent(context, name, values)
                    handled = true
                }
            }
        }

        // Reached when params were withheld or no SDK instance exists; sends the bare name with an
        // empty map.
        if (!handled) {
            logDebug("Log event: $name")
            appsFlyer?.logEvent(context, name, HashMap<String, Any>())
        }
    }

    private fun isTrackedEvent(event: AnalyticsEvent2): Boolean {
        val name = event.name
        val params = event.params
        // sOrderCancel is tracked unless its id param equals 100, so a missing id still counts.
        return when (name) {
            "USER_INFO",
            "session_start_custom",
            "first_open_custom",
            "pLoginScreenOpen",
            "sLoginReady",
            "sReCode",
            "sNotification",
            "bWhence",
            "sWhenceOk",
            "bWhere",
            "sWhereOk",
            "bTariff",
            "cTariff",
            "bCode",
            "sPayment",
            "bTime",
            "sTimePre",
            "bOrderMassage",
            "bOrder",
            "bDeliveryOrder",
            "bPay",
            "bPromoCodeShare" -> true
            "sOrderCancel" -> params["id"] != "100"
            "GDriveOpen",
            "GDriveSearchOpen",
            "GDriveSearchWhenceClk",
            "GDriveSearchWhereClk",
            "GDriveSearchBtnSearchClk",
            "GDriveReservGd",
            "GDriveProceedClk",
            "bGDriveBtn",
            "bGDriveMenuBtn" -> true
            else -> false
        }
    }

    private fun handleUninstallToken(event: AnalyticsEvent2): Boolean {
        when (event) {
            is AnalyticsAction.NewPushToken -> {
                val token = event.value
                // Calls getInstance directly instead of reading the stored field, then returns
                // true so onEvent stops.
                val appsFlyerInstance = AppsFlyerLib.getInstance()
                appsFlyerInstance.updateServerUninstallToken(context, token)
                return true
            }
            else -> return false
        }
    }

    private fun logDebug(message: String) {
        // Only an explicit true enables logging; null or false keep it silent.
        if (debugManager.readOption(IsAnalyticsLoggingEnabledOption) == true) {
            logInfoTagged("AppsFlyerAnalytics", message)
        }
    }
}
