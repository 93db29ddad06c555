/*
 * Turns advertising icon callbacks into analytics events sent through the injected handler, each
 * carrying the icon link and screen name. Showing an icon has its own event name, while clicks and
 * closes share one name and differ only by the "type" parameter.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Advertising icon analytics.
 */
class AdvIconAnalytics(
    private val analytics: EventHandler,
) : AdvIconEvents {

    override fun onAdvIconShown(link: String, screenName: String) {
        analytics.onEvent(AnalyticsEvent2("wAdvIconMap", mapOf("link" to link, "screen" to screenName)))
    }

    override fun onAdvIconClicked(link: String, screenName: String) {
        analytics.onEvent(AnalyticsEvent2("bAdvIconMap", mapOf("link" to link, "screen" to screenName, "type" to "click")))
    }

    override fun onAdvIconClosed(link: String, screenName: String) {
        analytics.onEvent(AnalyticsEvent2("bAdvIconMap", mapOf("link" to link, "screen" to screenName, "type" to "close")))
    }

}
