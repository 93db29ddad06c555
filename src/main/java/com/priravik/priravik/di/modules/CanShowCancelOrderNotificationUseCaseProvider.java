package com.priravik.priravik.di.modules;

import app.trips2.TripsRepository;
import app.domain.notifications.CanShowCancelOrderNotificationUseCase;
import orderactions.OrderActionRepository;

public final class CanShowCancelOrderNotificationUseCaseProvider implements du.e_2 {
    /**
     * Delegates to TripInfoModuleProviders.instance. Here the action repository comes first,
     * before the trips repository.
     */
    public static CanShowCancelOrderNotificationUseCase provideCanShowCancelOrderNotificationUseCase(OrderActionRepository orderActionRepository, TripsRepository tripsRepository) {
        return du.d_2.c(TripInfoModuleProviders.instance.provideCanShowCancelOrderNotificationUseCase(orderActionRepository, tripsRepository));
    }
}
