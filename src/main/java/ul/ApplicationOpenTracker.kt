package ul

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Reports that the application was opened; the app's own analytics starts its session on it.
 */
class ApplicationOpenTracker(
    private val analytics: EventHandler,
) {
    fun track() {
        analytics.onEvent(AnalyticsEvent2("session_up"))
    }
}
