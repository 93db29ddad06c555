/*
 * Sends support analytics: a bLogin event tagged with source "support", and a bAddSupport event
 * carrying the given key as "id".
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class SupportTracker(
    private val analytics: EventHandler,
) : SupportEvents {

    override fun onLoginFromSupport() {
        analytics.onEvent(
            AnalyticsEvent2("bLogin", mapOf("source" to "support"))
        )
    }

    override fun onAddSupport(key: String) {
        analytics.onEvent(
            AnalyticsEvent2("bAddSupport", mapOf("id" to key))
        )
    }
}
