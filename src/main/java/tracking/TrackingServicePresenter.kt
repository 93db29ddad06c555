package tracking

import app.ride.model.OrderStatus

/** What the tracking service asks of its presenter: the trips it follows. */
interface TrackingServicePresenter {
    /** The trips as last loaded; null before the first load. */
    fun getOrders(): List<OrderStatus>?

    /** Loads the cached trips and follows the trips interactor's updates. */
    suspend fun startGettingTrips()

    /** Stops following the trips. */
    fun clearAll()
}
