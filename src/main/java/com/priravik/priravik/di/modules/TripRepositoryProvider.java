package com.priravik.priravik.di.modules;

import app.trips2.TripsRepository;
import trips.TripRepository;

public final class TripRepositoryProvider implements du.e_2 {
    /**
     * TripRepository is built from TripsRepository by createUserMovingAwayNotifier.
     */
    public static TripRepository provideTripRepository(TripsRepository tripsRepository) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createUserMovingAwayNotifier(tripsRepository));
    }
}
