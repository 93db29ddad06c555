/*
 * Reports two events without parameters through the injected handler: one when its screen opens
 * and one when it is cleared.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Meet point analytics.
 */
class BrariTixAnalytics(
    private val analytics: EventHandler,
) : BrariTixEvents {

    override fun onBrariTixScreenOpened() {
        analytics.onEvent(AnalyticsEvent2("cBrariTixScreenOpen"))
    }

    override fun onBrariTixCleared() {
        analytics.onEvent(AnalyticsEvent2("sClearBrariTixMain"))
    }

}
