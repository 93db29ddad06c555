/*
 * Returns true for a cached trip only when it is an OrderStatus in the entered status with an
 * active speed-search offer.
 */
package app.domain.notifications

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ride.model.OrderStatus
import app.trips2.TripsRepository

class CanShowSpeedUpNotificationUseCase(
    private val tripsInteractor: TripsRepository) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean = withContext(Dispatchers.IO) {
        if (tripId == null) return@withContext false

        val trip = tripsInteractor.getCachedTrip(tripId)
        val order = trip as? OrderStatus

        // Elvis binds tighter than &&, so each side defaults to false separately and a null order
        // yields false.
        return@withContext order?.isEnteredStatus() ?: false && order?.isSpeedSearchOfferActive() ?: false
    }
}
