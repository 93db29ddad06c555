/*
 * Sends ride-list actions as analytics events. The details, repeat and return events combine the
 * shared params from AnalyticsParams.buildAnalyticsParams with the payment type and order id. The
 * delete and dots events carry no params, and onRideChanged ignores its ride.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import model.PaymentMethod
import app.ride.model.OrderStatus
import app.analytics2.AnalyticsParams
import com.priravik.priravik.struct.Tariff

class RideNavigatorImpl(private val analytics: EventHandler) : RideNavigator {

    override fun showRideDetails(trackOrderInApp: Boolean, ride: OrderStatus?, paymentMethod: PaymentMethod?, tariff: Tariff?) {
        val extra = mapOf("p" to paymentMethod?.type.orEmpty(), "o_id" to ride?.id?.toString().orEmpty())
        // With Map.plus, the p and o_id values in extra replace any same-named keys from the
        // shared params. A null ride or payment method gives an empty value.
        val map = AnalyticsParams.buildAnalyticsParams(trackOrderInApp, ride, tariff) + extra
        analytics.onEvent(AnalyticsEvent2("bOrderDetails", map))
    }

    override fun hideRide() {
        analytics.onEvent(AnalyticsEvent2("bDelete"))
    }

    override fun onRideChanged(ride: OrderStatus?) {
        analytics.onEvent(AnalyticsEvent2("bDots"))
    }

    override fun showRideReversed(trackOrderInApp: Boolean, ride: OrderStatus?, reverse: Boolean, paymentMethod: PaymentMethod?, tariff: Tariff?) {
        // A null ride sends nothing. Otherwise reverse picks bReturn, and false picks bRepeat.
        if (ride != null) {
            val event = if (reverse) "bReturn" else "bRepeat"
            val extra = mapOf("p" to paymentMethod?.type.orEmpty(), "o_id" to ride.id.toString())
            val map = AnalyticsParams.buildAnalyticsParams(trackOrderInApp, ride, tariff) + extra
            analytics.onEvent(AnalyticsEvent2(event, map))
        }
    }
}
