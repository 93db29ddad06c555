/*
 * Each call sends one event straight through the EventHandler; most of them carry no parameters.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.bankcard2.PaymentMethodUi

/** Events of the payment account screen and its method details. */
class PaymentsAnalytics(private val analytics: EventHandler) {

    /**
     * A null method, or a method with a null type, is sent as an empty type.
     */
    fun onScreenOpened(paymentMethod: PaymentMethodUi?) =
        analytics.onEvent(AnalyticsEvent2("wPaymentAccount", mapOf("type" to paymentMethod?.type.orEmpty())))

    fun onReplenishClicked() = analytics.onEvent(AnalyticsEvent2("bReplenish", emptyMap()))

    fun trackCloseClick() = analytics.onEvent(AnalyticsEvent2("bPaymentAccountClose", emptyMap()))

    fun trackPayClick() = analytics.onEvent(AnalyticsEvent2("bPaymentAccountBonus", emptyMap()))

    fun trackRemoveCardClick() = analytics.onEvent(AnalyticsEvent2("bPaymentAccountHistory", emptyMap()))

    fun trackCardBound() = analytics.onEvent(AnalyticsEvent2("cardBound", emptyMap()))

    /**
     * The card count is sent as decimal text, e.g. 2 gives "2", and the section as its value
     * string.
     */
    fun trackAddCardClick(cardsCount: Int, section: ProfileSection) =
        analytics.onEvent(AnalyticsEvent2("bAddCard", mapOf("cards" to "$cardsCount", "section" to section.value)))
}
