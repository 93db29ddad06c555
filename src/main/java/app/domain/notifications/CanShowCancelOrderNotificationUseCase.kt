/*
 * Decides whether a cancel-order notification may be shown for a trip, and records the outcome
 * through the order action repository. It checks the cached trip, then the latest cancel
 * notification, then a refreshed trip. While the trip is not cancelable it resubmits the existing
 * notification and returns false. Once the trip is cancelable it returns true, first scheduling a
 * new five-minute notification if none is active.
 */
package app.domain.notifications

import app.ride.model.OrderStatus
import app.trips2.TripsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository
import java.util.concurrent.TimeUnit

class CanShowCancelOrderNotificationUseCase constructor(
    private val actionOrderRepository: OrderActionRepository,
    private val tripsInteractor: TripsRepository
) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean = withContext(Dispatchers.IO) {
        if (tripId == null) {
            return@withContext false
        }

        // A cached value that is not an OrderStatus becomes null, which isCancelableTrip treats as
        // not cancelable.
        val cached = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
        // Only the first emission is read; with no emission list or no CancelNotification in it, a
        // default CancelNotification() is used.
        val notification =
            actionOrderRepository.observeActions(tripId)
                .first()
                ?.lastOrNull { it is Notification2.CancelNotification }
                as? Notification2.CancelNotification ?: Notification2.CancelNotification()
        if (!cached.isCancelableTrip()) {
            actionOrderRepository.submitAction(tripId, notification)
            return@withContext false
        }
        if (notification.isActive) {
            return@withContext true
        }
        // Re-check against the refreshed trip before scheduling the notification
        val actual = tripsInteractor.getTrip(tripId, force = false) as? OrderStatus
        if (!actual.isCancelableTrip()) {
            actionOrderRepository.submitAction(tripId, notification)
            return@withContext false
        }
        // The scheduled notification carries 5 minutes, i.e. 300000 ms.
        actionOrderRepository.submitAction(tripId, Notification2.CancelNotification(TimeUnit.MINUTES.toMillis(5L)))
        return@withContext true
    }

    /**
     * All three must hold: a non-null status, entered, and the extended wait time expired.
     */
    private fun OrderStatus?.isCancelableTrip(): Boolean {
        return this != null && isEntered() && isExtendWaitTimeExpired()
    }
}
