/*
 * Implements ProgressView by sending one fixed analytics event without parameters on showProgress
 * and another on hideProgress.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class BlockedRegionAnalytics(private val analytics: EventHandler) : ProgressView {
    override fun showProgress() {
        analytics.onEvent(AnalyticsEvent2("bBlkRegionCall"))
    }

    override fun hideProgress() {
        analytics.onEvent(AnalyticsEvent2("wBlkRegion"))
    }
}
