package com.priravik.priravik.di.modules;

import app.data.local.TripDao;
import app.domain.notifications.CostEstimator;

public final class CostEstimatorProvider implements du.e_2 {
    /**
     * The estimator comes from provideRemainingTripInfoGetter over the trip DAO.
     */
    public static CostEstimator provideCostEstimator(TripDao tripDao) {
        return du.d_2.c(TripInfoModuleProviders.instance.provideRemainingTripInfoGetter(tripDao));
    }
}
