/*
 * Supplies a GoOutEvents built by AnalyticsModule.INSTANCE.provideTripUidReporter from the event
 * handler and trip lookup; NullPointerException is thrown if that returns null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.GoOutEvents;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class GoOutEventsProvider {
    public static GoOutEvents provideGoOutEvents(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripUidReporter(eventHandler, tripDescriptionLookup));
    }
}
