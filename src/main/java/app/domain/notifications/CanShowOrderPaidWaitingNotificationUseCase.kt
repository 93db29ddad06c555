/*
 * Decides whether the paid-waiting notification may be shown for a trip. It reads the cached trip,
 * the ValuesForWaitingPanel system parameter and the first emitted login. It returns true only for
 * a TAXI or CAR order for which isMisDoWaiting holds and review is not allowed, once the converted
 * deadline minus the login's estimated position reaches zero or below.
 */
package app.domain.notifications

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import auth.login.GetLoginUseCase
import app.ride.model.OrderStatus
import app.settings2.ListParameters
import app.login4.estimatedPositionMs
import app.login4.successData
import app.trips2.TripsRepository

class CanShowOrderPaidWaitingNotificationUseCase(
    private val getLoginUseCase: GetLoginUseCase,
    private val getObjectSystemParameterUseCase: ListParameters,
    private val tripsInteractor: TripsRepository
) {

    suspend fun canShow(tripId: Long?): Boolean = withContext(Dispatchers.IO) {
        if (tripId == null) return@withContext false

        val trip = tripsInteractor.getCachedTrip(tripId)
        val order = trip as? OrderStatus

        // Any exception while reading or parsing the parameter becomes null, which makes the check
        // below return false. Here only whether parsing succeeded affects the result.
        val valuesForWaitingPanel = try {
            Gson().fromJson<WaitTimeNotificationData>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("ValuesForWaitingPanel")),
                ValuesForWaitingPanelType().type
            )
        } catch (ex: Throwable) {
            null
        }

        val tariffCategoryCode = order?.tariffCategoryCode ?: ""
        // Only the first emitted login value is used. With no emission or no success data, the
        // estimated position falls back to 0.
        val loginLoadResult = getLoginUseCase.observeLogin().firstOrNull()
        val loginData = loginLoadResult?.successData
        val isMisDoWaiting = order?.isMisDoWaiting() ?: false
        val allowReview = order?.allowReview ?: false
        val isTaxiOrCar = (tariffCategoryCode == "TAXI" || tariffCategoryCode == "CAR")
        // A null order also fails here, because isMisDoWaiting then defaults to false.
        if (!(isMisDoWaiting && !allowReview && isTaxiOrCar && valuesForWaitingPanel != null)) return@withContext false

        val waitingDeadline = order?.deadlineTimeStamp ?: 0
        val estimatedPosition = loginData?.estimatedPositionMs ?: 0
        // deadline is multiplied to milliseconds before comparing
        val remainingWaitingTime = waitingDeadline * 1000 - estimatedPosition
        // Example: a deadline of 100 and an estimated position of 100500 give 100000 - 100500 =
        // -500, which is at or below zero, so the result is true.
        return@withContext remainingWaitingTime <= 0
    }

    private class ValuesForWaitingPanelType : TypeToken<WaitTimeNotificationData>()

}
