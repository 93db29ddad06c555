/*
 * Wraps an analytics sink: actions go straight through, and other events run through the handlers
 * in list order, each handler receiving the previous output. Events whose final name is empty are
 * dropped; otherwise a new event carries the original confidential flag.
 */
package analytics6

import analytics2.EventHandler
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2

class HandlerChainAnalytics(
    private val analytics: EventHandler,
    private val handlers: List<analytics6.EventHandler>
) : EventHandler by analytics {

    override fun onEvent(event: AnalyticsEvent2) {
        if (event is AnalyticsAction) {
            analytics.onEvent(event)
            return
        }
        val initialResult = event.name to event.params
        var (name, eventParams) = handlers.fold(initialResult) { (name, eventParams), handler ->
            handler.process(name = name, params = eventParams)
        }
        if (name.isNotEmpty()) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = name,
                    params = eventParams,
                    confidential = event.confidential
                )
            )
        }
    }
}
