/*
 * Supplies a TripState from AnalyticsModule.INSTANCE.provideTripTracking using the event handler
 * and trip lookup; NullPointerException is thrown if that returns null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.TripState;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class TripStateProvider {
    public static TripState provideTripState(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripTracking(eventHandler, tripDescriptionLookup));
    }
}
