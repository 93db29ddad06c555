/*
 * Supplies a CostEstimator from TripInfoModuleProviders.INSTANCE.provideRemainingTripInfoGetter
 * over the trip DAO, throwing NullPointerException should that return null.
 */
package com.priravik.priravik.di.modules;

import app.data.local.TripDao;
import app.domain.notifications.CostEstimator;

public final class CostEstimatorProvider {
    public static CostEstimator provideCostEstimator(TripDao tripDao) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(TripInfoModuleProviders.INSTANCE.provideRemainingTripInfoGetter(tripDao));
    }
}
