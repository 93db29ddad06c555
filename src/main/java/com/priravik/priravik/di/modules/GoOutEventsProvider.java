package com.priravik.priravik.di.modules;

import app.analytics.GoOutEvents;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class GoOutEventsProvider implements du.e_2 {
    /**
     * Built by provideTripUidReporter from the handler and the trip description lookup.
     */
    public static GoOutEvents provideGoOutEvents(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideTripUidReporter(eventHandler, tripDescriptionLookup));
    }
}
