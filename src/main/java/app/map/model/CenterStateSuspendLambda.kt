package app.map.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import location.TrackingState

/**
 * When tracking starts without a known location, waits up to 4 seconds for one and, if the first
 * route point is still the same, moves the map there and requests the address of that location.
 */
internal class CenterStateSuspendLambda(private val previousState: TrackingState, private val newState: TrackingState, private val orderMapData: OrderMapData, private val viewModel: OrderMapViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only a STOPPED to STARTED change with no known location and no loading qualifies.
        if (previousState == TrackingState.STOPPED && newState == TrackingState.STARTED && orderMapData.currentLocation == null && viewModel.loadingState.value == false) {
            // Kept so that a route changed during the wait skips the move.
            val previousItem = orderMapData.routePoints.firstOrNull()
            // Null means no location arrived within 4000 ms, and then nothing happens.
            withTimeoutOrNull(4000L, LocationSuspendLambda(viewModel)).let { location ->
                if (location != null && previousItem == viewModel.orderMapDataState.value.routePoints.firstOrNull()) {
                    // Rechecked after the wait: an active address job or loading skips the move.
                    if (viewModel.addressJob?.isActive != true && viewModel.loadingState.value == false) {
                        val zoom = viewModel.mapStartZoom()
                        viewModel.mapEventsLiveData.postValue(CameraMove.Point(location, zoom.toFloat(), 300L))
                        viewModel.requestAddress(location)
                    }
                }
            }
        }
    }
}
