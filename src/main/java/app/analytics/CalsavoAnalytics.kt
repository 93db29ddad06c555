/*
 * Maps each tracker callback to a single analytics event, turning nullable and boolean arguments
 * into string parameters before passing the event to the injected handler. No state is kept, so
 * the callbacks can be called in any order.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Calsavo analytics.
 */
class CalsavoAnalytics(
    private val analytics: EventHandler,
) : AnalyticsTracker {

    /**
     * The four action methods share "bCalsavoMenu" and differ only in the action string, "0"
     * through "3".
     */
    override fun trackCalsavoMenuActionZero() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoMenu", mapOf("action" to "0")))
    }

    override fun trackCalsavoMenuActionOne() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoMenu", mapOf("action" to "1")))
    }

    override fun trackCalsavoMenuActionTwo() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoMenu", mapOf("action" to "2")))
    }

    override fun trackCalsavoMenuActionThree() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoMenu", mapOf("action" to "3")))
    }

    override fun trackCalsavoMenu(promotion: String?, isActive: Boolean) {
        // A null promotion is sent as an empty string and isActive becomes "1" or "0". For
        // example, (null, true) gives promotion "" and isActive "1".
        analytics.onEvent(AnalyticsEvent2("wMenuCalsavo", mapOf("promotion" to (promotion ?: ""), "isActive" to if (isActive) "1" else "0")))
    }

    override fun trackCalsavoSendStatus(success: Boolean) {
        // Only two outcomes are reported: true maps to "ok" and false to "error".
        analytics.onEvent(AnalyticsEvent2("bCalsavoSendStatus", mapOf("status" to if (success) "ok" else "error")))
    }

    override fun trackCalsavoTopUpType(type: String?) {
        // A null type is sent as an empty string, so the event always carries the "type" key.
        analytics.onEvent(AnalyticsEvent2("bCalsavoTopUpType", mapOf("type" to (type ?: ""))))
    }

    override fun trackCalsavoRegistration() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoReg"))
    }

    override fun trackCalsavoSend() {
        analytics.onEvent(AnalyticsEvent2("bCalsavoSend"))
    }

}
