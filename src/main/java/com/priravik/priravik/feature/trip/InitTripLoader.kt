/*
 * Resolves the current trip as an OrderStatus for the view model's tripStartTime.
 */
package com.priravik.priravik.feature.trip

import kotlinx.coroutines.CoroutineScope
import app.ride.model.OrderStatus

class InitTripLoader(private val viewModel: TripViewModel) {

    suspend operator fun invoke(scope: CoroutineScope): OrderStatus? {
        // The detail load runs first so the map zoom is set from the driver bearing before any
        // trip lookup; a null result passes null to setMapZoom.
        val result = viewModel.tripStatusRepository.loadTripDetails(viewModel.tripStartTime)
        viewModel.setMapZoom(result?.getDriverBearing())

        val localTrip = viewModel.tripStatusRepository.getCachedTrip(viewModel.tripStartTime) as? OrderStatus

        var resolvedTrip = localTrip
        // The fallback also runs when the cached value exists but is not an OrderStatus; if that
        // fetch also fails to yield an OrderStatus, null is returned.
        if (localTrip == null) {
            resolvedTrip = viewModel.tripStatusRepository.getTrip(viewModel.tripStartTime, true) as? OrderStatus
        }

        return resolvedTrip
    }
}
