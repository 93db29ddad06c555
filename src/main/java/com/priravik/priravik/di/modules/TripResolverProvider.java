package com.priravik.priravik.di.modules;

import trip.lookup.TripResolver;
import app.domain.notifications.TripDescriptionLookup;

public final class TripResolverProvider implements du.e_2 {
    /**
     * The resolver comes from createTripUidProvider and depends only on the trip description
     * lookup.
     */
    public static TripResolver provideTripResolver(TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createTripUidProvider(tripDescriptionLookup));
    }
}
