/*
 * Supplies a TripUpdateCallback from
 * TripInfoModuleProviders.INSTANCE.provideRemainingTripInfoSaver over the trip DAO, the same input
 * CostEstimatorProvider uses; null throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.data.local.TripDao;
import app.domain.notifications.TripUpdateCallback;

public final class TripUpdateCallbackProvider {
    public static TripUpdateCallback provideTripUpdateCallback(TripDao tripDao) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(TripInfoModuleProviders.INSTANCE.provideRemainingTripInfoSaver(tripDao));
    }
}
