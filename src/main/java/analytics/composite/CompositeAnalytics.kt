/*
 * Fans analytics out to a set of handlers: actions go to each handler in iteration order until one
 * returns a non-empty string, while events reach every handler.
 */
package analytics.composite

import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class CompositeAnalytics(private val analytics: Set<EventHandler>) : EventHandler {
    override suspend fun handle(event: AnalyticsAction): String {
        for (driverActionHandler in analytics) {
            val actionResult = driverActionHandler.handle(event)
            if (actionResult.isNotEmpty()) {
                return actionResult
            }
        }
        // An empty string means no handler returned a result, which includes the case of an empty
        // set.
        return ""
    }

    override fun onEvent(event: AnalyticsEvent2) {
        for (analytic in analytics) {
            analytic.onEvent(event)
        }
    }
}
