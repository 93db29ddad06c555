/*
 * Declares callbacks for showing, updating and hiding ride details; showRideReversed takes the
 * same inputs as showRideDetails plus a reverse flag.
 */
package app.analytics

import app.ride.model.OrderStatus
import com.priravik.priravik.struct.Tariff
import model.PaymentMethod

interface RideNavigator {
    fun showRideDetails(isPriravikApp: Boolean, ride: OrderStatus?, paymentMethod: PaymentMethod?, tariff: Tariff?)
    fun onRideChanged(ride: OrderStatus?)
    fun hideRide()
    fun showRideReversed(isPriravikApp: Boolean, ride: OrderStatus?, reverse: Boolean, paymentMethod: PaymentMethod?, tariff: Tariff?)
}
