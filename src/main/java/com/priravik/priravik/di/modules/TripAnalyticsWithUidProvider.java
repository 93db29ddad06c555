package com.priravik.priravik.di.modules;

import analytics.TripAnalyticsWithUid;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class TripAnalyticsWithUidProvider implements du.e_2 {
    /**
     * Forwards the handler and the trip lookup to the AnalyticsModule factory with the same name.
     */
    public static TripAnalyticsWithUid provideTripAnalyticsWithUid(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideTripAnalyticsWithUid(eventHandler, tripDescriptionLookup));
    }
}
