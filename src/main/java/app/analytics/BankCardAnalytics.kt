/*
 * Turns the debt-related card-selection callbacks of ArrearsTripTracker into named analytics
 * events and passes each one to the injected EventHandler, one event per call. Every event carries
 * the trip uid under "uid". No state is kept between calls.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

internal class BankCardAnalytics(
    private val appAnalytics: EventHandler
) : ArrearsTripTracker {

    /**
     * The count is sent as its decimal string, so 3 becomes "3".
     */
    override fun trackDebtCount(tripUid: String, count: Int) {
        appAnalytics.onEvent(
            AnalyticsEvent2(
                name = "wSelectBankCardWhenSearching",
                params = mapOf(
                    "uid" to tripUid,
                    "count" to count.toString(),
                )
            )
        )
    }

    /**
     * A null cardId is sent as the text "null" by Long?.toString(), not as an empty value. The
     * same holds in trackDebtCardSelected.
     */
    override fun trackDebtPaymentMethod(tripUid: String, cardId: Long?) {
        appAnalytics.onEvent(
            AnalyticsEvent2(
                name = "bSelectBankCardWhenSearching",
                params = mapOf(
                    "uid" to tripUid,
                    "id" to cardId.toString(),
                )
            )
        )
    }

    override fun trackDebtCardSelected(tripUid: String, cardId: Long?) {
        appAnalytics.onEvent(
            AnalyticsEvent2(
                name = "cSelectBankCardWhenSearching",
                params = mapOf(
                    "uid" to tripUid,
                    "id" to cardId.toString(),
                )
            )
        )
    }

    /**
     * Only the uid is sent here, with no count or card id.
     */
    override fun trackDebtView(tripUid: String) {
        appAnalytics.onEvent(
            AnalyticsEvent2(
                name = "wSelectBankCardWhenSearchingClosed",
                params = mapOf(
                    "uid" to tripUid,
                )
            )
        )
    }

}
