/*
 * Supplies a TripResolver built by LegacyServicesModule.INSTANCE.createTripUidProvider from the
 * trip lookup, throwing NullPointerException if that result is null.
 */
package com.priravik.priravik.di.modules;

import trip.lookup.TripResolver;
import app.domain.notifications.TripDescriptionLookup;

public final class TripResolverProvider {
    public static TripResolver provideTripResolver(TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createTripUidProvider(tripDescriptionLookup));
    }
}
