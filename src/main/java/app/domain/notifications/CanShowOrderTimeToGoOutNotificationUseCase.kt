/*
 * Decides whether the time-to-go-out notification may be shown for a cached trip. It requires a
 * TAXI or CAR order with a driver set and no review allowed, plus a parseable
 * ValuesForWaitingPanel parameter. It returns true once the order's remaining time falls within
 * the configured lead time.
 */
package app.domain.notifications

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ride.model.OrderStatus
import app.settings2.ListParameters
import app.trips2.TripsRepository

class CanShowOrderTimeToGoOutNotificationUseCase(
    private val getObjectSystemParameterUseCase: ListParameters,
    private val tripsInteractor: TripsRepository
) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean = withContext(Dispatchers.IO) {
        if (tripId == null) return@withContext false

        val trip = tripsInteractor.getCachedTrip(tripId)
        val order = trip as? OrderStatus

        // Any exception while parsing becomes null and forces false. The lead time is converted
        // from minutes, so 5 becomes 300000.
        val valuesForWaitingPanel = try {
            Gson().fromJson<WaitTimeNotificationData>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("ValuesForWaitingPanel")),
                WaitingPanelValuesType().type
            )?.let {
                // minutes to milliseconds
                it.copy(
                    showNotificationBeforeArrival = it.showNotificationBeforeArrival * 60 * 1000
                )
            }
        } catch (ex: Throwable) {
            null
        }

        val tariffCategoryCode = order?.tariffCategoryCode ?: ""
        val isDriverSet = order?.isDriverSet() ?: false
        val allowReview = order?.allowReview ?: false
        val isTaxiOrCar = (tariffCategoryCode == "TAXI" || tariffCategoryCode == "CAR")
        // Past this check valuesForWaitingPanel is smart-cast to non-null. The order is non-null
        // too, since a null order leaves isDriverSet false.
        if (!(isDriverSet && !allowReview && isTaxiOrCar && valuesForWaitingPanel != null)) return@withContext false

        val remainingTime = order?.getRemainingTime() ?: 0
        // Example: a remaining time of 200000 minus a lead of 300000 gives -100000. That is at or
        // below zero, so the notification is shown.
        val remainingWaitingTime = remainingTime - valuesForWaitingPanel.showNotificationBeforeArrival
        return@withContext remainingWaitingTime <= 0
    }

    private class WaitingPanelValuesType : TypeToken<WaitTimeNotificationData>()
}
