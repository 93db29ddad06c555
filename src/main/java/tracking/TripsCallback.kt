/*
 * View callbacks for a loaded trip list, for a failure whose error defaults to null, and for
 * auction offers per trip.
 */
package tracking

import app.domain.AuctionOffer
import com.priravik.priravik.feature.core.BaseView
import app.ride.model.OrderStatus

interface TripsCallback : BaseView {
    fun onTripsLoaded(trips: List<OrderStatus>?)
    fun onTripsFailed(e: Throwable? = null)
    fun onOffersReceived(tripId: Long, offers: List<AuctionOffer>?)
}
