/*
 * Supplies a CanShowCancelOrderNotificationUseCase built from an order action repository and a
 * trips repository.
 */
package com.priravik.priravik.di.modules;

import app.trips2.TripsRepository;
import app.domain.notifications.CanShowCancelOrderNotificationUseCase;
import orderactions.OrderActionRepository;

public final class CanShowCancelOrderNotificationUseCaseProvider {
    /**
     * Delegates to TripInfoModuleProviders.INSTANCE. Here the action repository comes first,
     * before the trips repository.
     */
    public static CanShowCancelOrderNotificationUseCase provideCanShowCancelOrderNotificationUseCase(OrderActionRepository orderActionRepository, TripsRepository tripsRepository) {
        // Dagger's checkNotNullFromProvides returns the use case unchanged, or throws
        // NullPointerException if provideCanShowCancelOrderNotificationUseCase returned null, so
        // callers never receive null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(TripInfoModuleProviders.INSTANCE.provideCanShowCancelOrderNotificationUseCase(orderActionRepository, tripsRepository));
    }
}
