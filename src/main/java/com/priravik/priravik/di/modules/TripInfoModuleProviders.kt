/*
 * Builds trip-info dependencies by hand. The cancel-notification use case receives both
 * repositories unchanged. The cost estimator and trip-update callback are anonymous wrappers that
 * forward each call to the TripDao passed to their provider.
 */
package com.priravik.priravik.di.modules

import app.data.local.TripDao
import app.domain.notifications.CanShowCancelOrderNotificationUseCase
import app.domain.notifications.CostEstimator
import app.domain.notifications.TripUpdateCallback
import orderactions.OrderActionRepository
import app.trips2.TripsRepository
import geo.GeoLocation

object TripInfoModuleProviders {

    fun provideCanShowCancelOrderNotificationUseCase(
        actionOrderRepository: OrderActionRepository,
        tripsInteractor: TripsRepository
    ): CanShowCancelOrderNotificationUseCase {
        // Argument order follows the use case's constructor: the order-action repository first,
        // the trips repository second.
        return CanShowCancelOrderNotificationUseCase(actionOrderRepository, tripsInteractor)
    }

    fun provideRemainingTripInfoGetter(
        repository: TripDao
    ): CostEstimator {
        // Captures this TripDao, so every estimate reads from it.
        return object : CostEstimator {
            /**
             * Returns the DAO's pair unchanged, so the meaning of the Int and the nullable
             * location comes from getTripLocation.
             */
            override suspend fun invoke(tripId: Long): Pair<Int, GeoLocation?> =
                repository.getTripLocation(tripId)
        }
    }

    fun provideRemainingTripInfoSaver(
        repository: TripDao
    ): TripUpdateCallback {
        return object : TripUpdateCallback {
            /**
             * The expression body hands back whatever updateTripLocation returns, so its type must
             * match the callback's declared result.
             */
            override suspend fun invoke(tripId: Long, cycles: Int, lastLocation: GeoLocation) =
                repository.updateTripLocation(tripId, cycles, lastLocation)
        }
    }

}
