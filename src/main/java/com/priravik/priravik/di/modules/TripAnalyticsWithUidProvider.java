/*
 * Supplies an EditTripCallbacks by passing the event handler and trip lookup to
 * AnalyticsModule.INSTANCE.provideTripAnalyticsWithUid, and throws NullPointerException if that
 * returns null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.EditTripCallbacks;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class TripAnalyticsWithUidProvider {
    public static EditTripCallbacks provideTripAnalyticsWithUid(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripAnalyticsWithUid(eventHandler, tripDescriptionLookup));
    }
}
