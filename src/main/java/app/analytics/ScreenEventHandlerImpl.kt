/*
 * Turns permission results, location-prompt answers and no-network screen callbacks into analytics
 * events. The screen name goes under name for permissions and under p for the network events. The
 * two callbacks that take a Context record nothing.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import android.content.pm.PackageManager

class ScreenEventHandlerImpl(private val analytics: EventHandler) : ScreenEventHandler {

    override fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        // Only the first permission and the first result are reported. An empty permission array
        // is sent as "?".
        val permission = if (permissions.isNotEmpty()) permissions[0] else "?"
        // An empty result array makes firstOrNull return null, which never equals
        // PERMISSION_GRANTED, so the event reports "no".
        val result = if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) "yes" else "no"
        analytics.onEvent(AnalyticsEvent2("bPermission", mapOf("type" to permission, "button" to result, "name" to screen)))
    }

    override fun onRequestPermissions(context: Context) {
        // Nothing is tracked here.
    }

    override fun onDismiss() {
        analytics.onEvent(AnalyticsEvent2("wEnableLocation"))
    }

    override fun onConfirm(positive: Boolean) {
        analytics.onEvent(AnalyticsEvent2("bEnableLocation", mapOf("type" to if (positive) "yes" else "no")))
    }

    override fun onOpenSettings(context: Context) {
        // Nothing is tracked here.
    }

    override fun onScreenShown(screen: String) {
        analytics.onEvent(AnalyticsEvent2("sNetRestored", mapOf("p" to screen)))
    }

    override fun onScreenHidden(screen: String) {
        analytics.onEvent(AnalyticsEvent2("wNoNetClose", mapOf("p" to screen)))
    }

    override fun onScreenOpen(screen: String) {
        analytics.onEvent(AnalyticsEvent2("wNoNetTap", mapOf("p" to screen)))
    }

    override fun onButtonClick(screen: String, type: String) {
        analytics.onEvent(AnalyticsEvent2("bRetryNet", mapOf("p" to screen, "type" to type)))
    }

    override fun onItemClick(screen: String, type: String) {
        analytics.onEvent(AnalyticsEvent2("wNoNet", mapOf("p" to screen, "type" to type)))
    }

    override fun onItemSelected(screen: String, type: String) {
        analytics.onEvent(AnalyticsEvent2("bOperator", mapOf("p" to screen, "type" to type)))
    }
}
