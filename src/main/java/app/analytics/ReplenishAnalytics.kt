/*
 * Sends one replenishment event without parameters each time the screen-close callback fires.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Replenishment analytics.
 */
class ReplenishAnalytics(
    private val analytics: EventHandler,
) : ScreenEvents {

    override fun onScreenClose() {
        analytics.onEvent(AnalyticsEvent2("bReplenishMoneyAccount"))
    }

}
