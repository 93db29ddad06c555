package tracking

import android.app.Notification
import android.content.Context
import app.linkitems.KeyValue
import app.ride.model.OrderStatus
import com.priravik.priravik.struct.SuccessMessageResponse
import notification.NotificationDataset

/**
 * What the tracking service asks of its presenter (TrackingServicePresenterImpl): the trips it
 * follows, the trip actions, the checks behind the trip alerts and the notification it shows.
 */
interface TrackingServicePresenter {
    /** The trip's event, kept with the trip. */
    fun logEvent(tripId: Long, type: String)

    /** The trip's event, sent to the server. */
    fun notify(tripId: Long, type: String)

    fun findTrip(id: Long?): OrderStatus?
    suspend fun cancelTrip(tripId: Long, cancellationReason: KeyValue): SuccessMessageResponse?
    suspend fun addWaitTime(tripId: Long): SuccessMessageResponse?
    suspend fun confirmDriver(context: Context, tripId: Long): Boolean
    fun updateCachedTrips(trips: List<OrderStatus>?)

    /** The trips as last loaded; null before the first load. */
    fun getOrders(): List<OrderStatus>?

    /** Stops following the trips. */
    fun clearAll()

    /** The rider's name. */
    val title: String?
    fun hasActiveTrip(): Boolean

    /** How far the driver has come to the rider, in percent; null when not shown. */
    fun getDistance(tripId: Long?): Float?

    /** Follows the trips interactor's updates and the auction's offers. */
    suspend fun startGettingTrips()

    suspend fun isTimeToGoOutNotificationAlreadyShown(tripId: Long?): Boolean
    suspend fun canShowTimeToGoOutNotification(tripId: Long?): Boolean

    /** Whether the trip's driver waits for the rider. */
    suspend fun isDriverWait(tripId: Long?): Boolean
    suspend fun canShowSpeedUpNotification(tripId: Long?): Boolean
    suspend fun canShowPaidWaitingNotification(tripId: Long?): Boolean
    suspend fun isSpeedUpNotificationAlreadyShown(tripId: Long?): Boolean
    suspend fun canShowCancelOrderNotification(tripId: Long?): Boolean
    suspend fun isPaidWaitingNotificationAlreadyShown(tripId: Long?): Boolean
    suspend fun dismissNotification(tripId: Long?)
    suspend fun completeTrip(tripId: Long?)

    /** Marks the time-to-go-out alert shown; gives the free waiting minutes and the price of a minute after. */
    suspend fun showTimeToGoOutNotification(tripId: Long?): Pair<Int, String>

    /** The trip's notification: its status and text, from the dataset. */
    fun buildNotification(context: Context, dataset: NotificationDataset): Notification.Builder?
}
