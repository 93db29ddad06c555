package com.priravik.priravik.di.modules

import app.data.local.TripDao
import app.domain.notifications.CanShowCancelOrderNotificationUseCase
import app.domain.notifications.CostEstimator
import app.domain.notifications.TripUpdateCallback
import orderactions.OrderActionRepository
import app.trips2.TripsRepository

object TripInfoModuleProviders {

    fun provideCanShowCancelOrderNotificationUseCase(
        actionOrderRepository: OrderActionRepository,
        tripsInteractor: TripsRepository
    ): CanShowCancelOrderNotificationUseCase {
        return CanShowCancelOrderNotificationUseCase(actionOrderRepository, tripsInteractor)
    }

    fun provideRemainingTripInfoGetter(
        repository: TripDao
    ): CostEstimator {
        // The bound reference captures this TripDao, so every estimate reads from it.
        return CostEstimator(repository::getRemainingTripInfo)
    }

    fun provideRemainingTripInfoSaver(
        repository: TripDao
    ): TripUpdateCallback {
        // The getter and saver see the same saved data only when both get the same TripDao.
        return TripUpdateCallback(repository::saveRemainingTripInfo)
    }

}
