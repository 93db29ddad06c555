/*
 * Implements SearchView with fixed analytics events for clearing the query and hiding the
 * keyboard, plus one event for typing.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class OtherPhoneAnalytics(private val analytics: EventHandler) : SearchView {
    private var lastText: String = ""

    override fun applyQuery(text: String) {
        // Fires at most once: lastText must be empty and the text must have exactly one character
        // besides plus signs, as "+7" does; storing that text blocks later reports.
        if (lastText.isEmpty() && text.replace("+", "").length == 1) {
            analytics.onEvent(AnalyticsEvent2("cOtherPhone"))
            lastText = text
        }
    }

    override fun clearQuery() {
        analytics.onEvent(AnalyticsEvent2("cOtherPhoneDirectory"))
    }

    override fun hideKeyboard() {
        analytics.onEvent(AnalyticsEvent2("bOtherPhoneDirectory"))
    }
}
