package app.trips2

import com.priravik.priravik.struct.TypedTripItem
import debugconfig.DebugOption
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripsInteractorImpl
{
    // Each run refreshes orders and then schedules itself again, so updates keep repeating while
    // isUpdating() is true.
    private inner class TripsUpdatesRunnable : Runnable {
        override fun run() {
            scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                // On failure the next update is still scheduled
                if (isUpdating()) {
                    // Cancelling the previous job keeps at most one pending update.
                    updateJob?.cancel()
                    updateJob = scope.launch {
                        // Delay is 1000 ms times the debug period, defaulting to 10 s (10,000 ms).
                        delay((1000 * (debugManager.getLong(DebugOption.RefreshPeriodSecondsOption) ?: 10)))
                        run()
                    }
                }
            }) {
                refreshTrips(ordersOnly = true)
                if (isUpdating()) {
                    updateJob?.cancel()
                    updateJob = launch(Dispatchers.IO) {
                        delay((1000 * (debugManager.getLong(DebugOption.RefreshPeriodSecondsOption) ?: 10)))
                        run()
                    }
                }
            }
        }
    }
    // With skipLocal false only the cache is read and the server is not contacted.
    private suspend fun getTripCoroutine(skipLocal: Boolean, orderId: Long) : TypedTripItem? {
        return withContext(Dispatchers.IO) {
            if (!skipLocal) {
                return@withContext getCachedTrip(orderId)
            }

            val userIsAuthorized = isAuthorizedUseCase.execute()
            val lastChange = getCurrentTripId()
            val orderResponse = serverApi.getArchiveOrders(lastChange)
            // A null or unsuccessful response returns null and leaves stored trips unchanged.
            if (orderResponse != null && orderResponse.success) {
                applyTripChanges(orderResponse.lastChanges)
                // Regular orders are searched before shared intercity ones; with duplicates the
                // last match wins.
                var trip: TypedTripItem? = orderResponse.orders?.lastOrNull { it.orderId == orderId}
                if (trip == null) {
                    trip = orderResponse.sharedIntercityOrders?.lastOrNull { it.id == orderId }
                }
                if (trip != null) {
                    saveTrips(listOf(trip), true)
                }
                else if (userIsAuthorized) {
                    callDeleteTripFromRepository(orderId)
                }

                if (trip != null) {
                    callTryToChangeTrip(trip)
                }

                return@withContext trip
            }
            return@withContext null
        }
    }

    private suspend fun notifyCoroutine(orderId: Long, notifyType: String) {
        serverApi.updateTripType(orderId, notifyType)
    }

    // Swallows every exception without handling it.
    private class NotifyExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private class SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // nothing to do here
        }
    }
}
