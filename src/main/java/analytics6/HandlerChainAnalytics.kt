package analytics6

import analytics2.Analytics
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent

class HandlerChainAnalytics(
    private val analytics: Analytics,
    private val handlers: List<analytics6.EventHandler>
) : Analytics by analytics {

    /**
     * AnalyticsAction bypasses the handlers. Other events pass through handlers in list order,
     * each receiving the previous output; an empty resulting name drops the event.
     */
    override fun onEvent(event: AnalyticsEvent) {
        if (event is AnalyticsAction) {
            analytics.onEvent(event)
            return
        }
        val initialResult = event.name to event.params
        // With no handlers, name and params are forwarded unchanged.
        var (name, eventParams) = handlers.fold(initialResult) { (name, eventParams), handler ->
            handler.process(name = name, params = eventParams)
        }
        if (name.isNotEmpty()) {
            analytics.onEvent(
                AnalyticsEvent(
                    name = name,
                    params = eventParams,
                    confidential = event.confidential
                )
            )
        }
    }
}
