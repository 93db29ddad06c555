package com.priravik.priravik.di.modules;

import app.analytics.TripState;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class TripStateProvider implements du.e_2 {
    /**
     * Built by provideTripTracking from the handler and the trip description lookup.
     */
    public static TripState provideTripState(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideTripTracking(eventHandler, tripDescriptionLookup));
    }
}
