/*
 * Adds a service dialog tagged with the iamOutText code to eligible orders and sends the matching
 * chat message on request. processTrip returns non-OrderStatus items untouched and, for orders,
 * runs the eligibility checks, then appends the dialog to the same object in place. doAction sends
 * the chat text through the use case and, on success, records the trip id, so later processTrip
 * calls skip that trip.
 */
package app.trips2

import app.chat2.SendChatMessageUseCase
import app.linkitems.Result
import app.logging3.logSevereError
import app.ride.model.OrderStatus
import app.ride.model.ServiceDialog
import app.settings2.IntParameters
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import od.StringRes
import app.strings.StringManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Vector

class TripFieldsHandlerManagerImpl(
    private val sendChatMessageUseCase: SendChatMessageUseCase,
    private val tariffsInteractor: TariffsInteractor,
    private val getIntSystemParameterProvider: IntParameters,
    private val stringManager: StringManager
) : TripFieldsHandlerManager {

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and uncaught failures go
     * to the logging handler below.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + TripFieldsExceptionHandler())

    /**
     * Trip ids whose chat message succeeded; Vector synchronizes each add and contains call, so
     * calls from different coroutines don't corrupt it.
     */
    private val handledTripIds = Vector<Long>()

    private inner class TripFieldsExceptionHandler : CoroutineExceptionHandler {
        override val key = CoroutineExceptionHandler

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logSevereError(
                source = this@TripFieldsHandlerManagerImpl,
                error = exception
            )
        }

    }

    override suspend fun processTrip(trip: TypedTripItem): TypedTripItem {
        if (trip !is OrderStatus) return trip
        addProvideTripInfoAction(trip)
        return trip
    }

    /**
     * Returns true only when the dialog was appended, but processTrip ignores the result.
     */
    private fun addProvideTripInfoAction(trip: OrderStatus): Boolean {
        val isFeatureEnabled = trip.isFeatureTimestampSecond()
        if (!isFeatureEnabled) return false

        // After the chat message succeeds for this trip, the dialog is never offered again.
        if (handledTripIds.contains(trip.id)) return false

        // A null list counts as 0, and a size of 2 returns false. The count includes any older
        // iamOut dialog, because that removal only happens further down.
        if ((trip.servicesDialogs?.size ?: 0) >= 2) {
            return false
        }
        // Only trips that are entered or waiting for the client go on.
        if (!trip.isEntered() && !trip.isWaitingClient()) return false

        val tariffs = tariffsInteractor.getTariffsByIds(trip.tariffs)
        // Skip trips with a courier or delivery tariff
        val isCurrentCategoryCourier =
            tariffs.firstOrNull { it.isCourier || it.isDeliveryOrPurchase } != null
        if (isCurrentCategoryCourier) return false

        // Removes any earlier dialog with the same code first, so repeated processTrip calls leave
        // one copy instead of piling them up.
        trip.servicesDialogs?.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.dialogCode == TripAction.SendChatMessage.iamOutText)
                    iterator.remove()
            }
        }

        // Creates the list when it is null, so the add below always has a target.
        trip.servicesDialogs = trip.servicesDialogs ?: ArrayList()
        trip.servicesDialogs?.add(
            ServiceDialog(
                dialogCode = TripAction.SendChatMessage.iamOutText,
                message = stringManager.getString(StringRes.iamOutMessage)
            )
        )

        return true
    }

    /** @return is action successful */
    override suspend fun doAction(action: TripAction): Boolean {
        return when (action) {
            is TripAction.SendChatMessage -> {
                val result = sendChatMessageUseCase(
                    action.tripId,
                    action.textToChat
                )
                // A Success of any type counts as success. Every other result returns false and
                // leaves the trip eligible for the dialog again.
                if (result is Result.Success<*>) {
                    handledTripIds.add(action.tripId)
                    true
                } else {
                    false
                }
            }
        }
    }

}
