/*
 * Reports payment-screen actions as named analytics events through the injected EventHandler. Call
 * readArguments first: it stores the trip id from the screen arguments and sends the open event.
 * That stored id drives getUid, which tags the open and payment-change events with a trip uid or,
 * failing that, an order uid. The other methods each send one fixed event, some with parameters.
 */
package app.analytics

import android.os.Bundle
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.bankcard2.PaymentMethodUi
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup

class PaymentAnalytics(
    private val analytics: EventHandler,
    private val getOrderUidUseCase: OrderIdSupplier,
    private val getTripUidUseCase: TripDescriptionLookup,
) : PaymentTracker {

    /**
     * Set only by readArguments; until then getUid passes null to the trip lookup.
     */
    private var tripId: Long? = null

    /**
     * A blank trip uid falls back to the order uid supplier.
     */
    private fun getUid() = getTripUidUseCase.invoke(tripId).takeIf { it.isNotBlank() } ?: getOrderUidUseCase.invoke()

    override fun readArguments(bundle: Bundle?) {
        // A null bundle leaves tripId null, while a bundle without the key yields 0L.
        tripId = bundle?.getLong("extraTripId", 0L)
        analytics.onEvent(AnalyticsEvent2("tPaymentMethodsOpen", mapOf("uid" to getUid())))
    }

    override fun trackPremium() {
        analytics.onEvent(AnalyticsEvent2("bPremium"))
    }

    override fun trackAccount(method: PaymentMethodUi?) {
        // is_arrears is "1" only when debtor holds non-blank text; a null method or a blank debtor
        // gives "0".
        analytics.onEvent(AnalyticsEvent2("pAccount", mapOf("is_arrears" to if (method?.debtor.isNullOrBlank()) "0" else "1")))
    }

    override fun trackPaymentChange(oldMethod: PaymentMethodUi?, method: PaymentMethodUi?) {
        // No event is sent when there is no newly chosen method.
        if (method == null) return
        val type = method.type
        // With no previous method, old_method is sent as an empty string.
        val oldType = oldMethod?.type ?: ""
        val uid = getUid()

        analytics.onEvent(AnalyticsEvent2("sPayment", mapOf(
            "aMethod" to type,
            "old_method" to oldType,
            "uid" to uid,
        )))
    }

    override fun trackHistory() {
        analytics.onEvent(AnalyticsEvent2("bAccountHistory"))
    }

    override fun trackAddCard(countLinkedCard: Int, addCardSource: ProfileSection) {
        analytics.onEvent(AnalyticsEvent2("bAddBankCard", mapOf(
            "count_linked_card" to countLinkedCard.toString(),
            "from" to addCardSource.value,
        )))
    }

    override fun trackDeleteCard() {
        analytics.onEvent(AnalyticsEvent2("sPayDel"))
    }

    override fun trackReplenish() {
        analytics.onEvent(AnalyticsEvent2("bReplenishAccount"))
    }

    override fun trackPremiumInfo() {
        analytics.onEvent(AnalyticsEvent2("bPremInfo"))
    }
}
