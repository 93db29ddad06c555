package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context

/**
 * The permission wizard's events: a step shown, a step skipped with "next", and the step's button
 * pressed ("button" is the name of the label it showed).
 */
class PermissionAnalytics(
    private val context: Context,
    private val analytics: EventHandler
) {
    fun onPermissionShown(permission: String) {
        analytics.onEvent(AnalyticsEvent2("pPermission", mapOf("permission" to permission)))
    }

    fun onPermissionNext(permission: String) {
        analytics.onEvent(AnalyticsEvent2("bPermissionNext", mapOf("permission" to permission)))
    }

    fun onPermissionAnswered(permission: String, labelRes: Int) {
        val button = runCatching { context.resources.getResourceEntryName(labelRes) }.getOrDefault(labelRes.toString())
        analytics.onEvent(AnalyticsEvent2("bPermission", mapOf("permission" to permission, "button" to button)))
    }
}
