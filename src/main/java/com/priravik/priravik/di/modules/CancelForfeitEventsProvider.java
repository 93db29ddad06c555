package com.priravik.priravik.di.modules;

import app.analytics.CancelForfeitEvents;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class CancelForfeitEventsProvider implements du.e_2 {
    /**
     * Built by provideTripUidAnalytics from the handler and the trip description lookup.
     */
    public static CancelForfeitEvents provideCancelForfeitEvents(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideTripUidAnalytics(eventHandler, tripDescriptionLookup));
    }
}
