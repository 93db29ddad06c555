/*
 * Sends delivery-screen input callbacks to the EventHandler as fixed-name events; only the text
 * callback keeps state, and only bDeliverOk carries a parameter.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Analytics events of the delivery screen.
 * cDeliver is sent once, when the text first becomes non-empty.
 */
class DeliveryTracker(private val analytics: EventHandler) : SearchInputListener {

    private var previousText = ""

    /**
     * previousText is written only with non-empty text and never cleared, so after the first
     * non-empty text this branch never runs again on this instance.
     */
    override fun onTextChanged(text: String) {
        if (previousText.isEmpty() && text.isNotEmpty()) {
            previousText = text
            analytics.onEvent(AnalyticsEvent2("cDeliver"))
        }
    }

    override fun onClear() {
        analytics.onEvent(AnalyticsEvent2("wDeliverClose"))
    }

    override fun onFocusCleared() {
        analytics.onEvent(AnalyticsEvent2("wDeliver"))
    }

    override fun onEmptyStateChanged(isEmptyText: Boolean) {
        analytics.onEvent(
            AnalyticsEvent2("bDeliverOk", mapOf("is_empty_text" to if (isEmptyText) "1" else "0"))
        )
    }
}
