package com.priravik.priravik.di.modules;

import app.data.local.TripDao;
import app.domain.notifications.TripUpdateCallback;

public final class TripUpdateCallbackProvider implements du.e_2 {
    /**
     * Built by provideRemainingTripInfoSaver, sharing the trip DAO dependency with CostEstimator.
     */
    public static TripUpdateCallback provideTripUpdateCallback(TripDao tripDao) {
        return du.d_2.c(TripInfoModuleProviders.instance.provideRemainingTripInfoSaver(tripDao));
    }
}
