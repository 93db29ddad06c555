/*
 * Supplies a CancelForfeitEvents by passing the event handler and trip lookup to
 * AnalyticsModule.INSTANCE.provideTripUidAnalytics and returning its result once checked non-null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.CancelForfeitEvents;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class CancelForfeitEventsProvider {
    public static CancelForfeitEvents provideCancelForfeitEvents(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripUidAnalytics(eventHandler, tripDescriptionLookup));
    }
}
