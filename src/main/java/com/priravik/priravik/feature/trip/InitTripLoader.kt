package com.priravik.priravik.feature.trip

import kotlinx.coroutines.CoroutineScope
import ride.Trip

class InitTripLoader(private val viewModel: TripViewModel) {

    /**
     * Returns the cached trip when present, else fetches it; null if neither yields a Trip.
     */
    suspend operator fun invoke(scope: CoroutineScope): Trip? {
        val result = viewModel.tripStatusRepository.loadTripDetails(viewModel.tripStartTime)
        // Gets a null bearing when the details fail to load.
        viewModel.setMapZoom(result?.driverBearing)

        val localTrip = viewModel.tripStatusRepository.getCachedTrip(viewModel.tripStartTime) as? Trip

        var resolvedTrip = localTrip
        if (localTrip == null) {
            resolvedTrip = viewModel.tripStatusRepository.getTrip(viewModel.tripStartTime, true) as? Trip
        }

        return resolvedTrip
    }
}
