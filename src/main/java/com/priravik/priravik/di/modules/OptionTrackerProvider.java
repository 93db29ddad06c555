/*
 * Supplies an OptionTracker by forwarding the event handler, order id supplier and trip lookup to
 * AnalyticsModule.INSTANCE.provideOrderTripAnalyticsExtended.
 */
package com.priravik.priravik.di.modules;

import app.analytics.OptionTracker;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class OptionTrackerProvider {
    public static OptionTracker provideOptionTracker(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        // Returns the module's object as is, or throws NullPointerException if it is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderTripAnalyticsExtended(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
