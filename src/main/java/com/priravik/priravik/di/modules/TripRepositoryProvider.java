/*
 * Supplies a TripRepository from LegacyServicesModule.INSTANCE.createUserMovingAwayNotifier given
 * the TripsRepository; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.trips2.TripsRepository;
import trips.TripRepository;

public final class TripRepositoryProvider {
    public static TripRepository provideTripRepository(TripsRepository tripsRepository) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createUserMovingAwayNotifier(tripsRepository));
    }
}
