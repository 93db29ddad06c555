/*
 * Declares the contract for a store of trips held as OrderStatus values. It covers looking up,
 * refreshing and replacing the list, per-trip status checks, cancellation and completion,
 * notification building and event logging. Status checks, refresh, cancel and complete are suspend
 * functions, while list access, the title and building a notification are plain calls. Most trip
 * ids are nullable, so implementations must accept a null id.
 */
package tracking

import android.app.Notification
import android.content.Context
import com.priravik.priravik.struct.SuccessMessageResponse
import app.linkitems.KeyValue
import notification.NotificationDataset
import app.ride.model.OrderStatus

interface TripRepository {
    fun findTrip(id: Long?): OrderStatus?
    suspend fun refreshTrips()
    fun updateTrips(trips: List<OrderStatus>?)

    fun hasActiveTrip(): Boolean
    fun getTrips(): List<OrderStatus>?
    fun getDistance(tripId: Long?): Float?
    fun clearAll()

    suspend fun hasPendingOffer(tripId: Long?) : Boolean
    suspend fun isCancelled(tripId: Long?) : Boolean
    suspend fun isPaid(tripId: Long?) : Boolean
    suspend fun isRouteChanged(tripId: Long?) : Boolean
    suspend fun isArchived(tripId: Long?) : Boolean
    suspend fun isDriverAssigned(tripId: Long?) : Boolean
    suspend fun getCancelReason(tripId: Long?): Pair<Int, String>?
    suspend fun isRated(tripId: Long?) : Boolean
    suspend fun isCancellable(tripId: Long?) : Boolean
    suspend fun dismissNotification(tripId: Long?)
    suspend fun fetchTripDetails(tripId: Long) : SuccessMessageResponse
    fun getTitle(): String?
    suspend fun cancelTrip(tripId: Long, reason: KeyValue): SuccessMessageResponse
    suspend fun completeTrip(tripId: Long?)
    suspend fun canShowNotification(context: Context, tripId: Long): Boolean
    /**
     * The builder is nullable, so callers must handle a null return before building.
     */
    fun buildNotification(context: Context, dataset: NotificationDataset): Notification.Builder?
    fun logEvent(tripId: Long, type: String)
    fun reportEvent(tripId: Long, type: String)
}
