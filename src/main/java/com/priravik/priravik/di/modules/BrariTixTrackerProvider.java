/*
 * Supplies a BrariTixTracker by forwarding the event handler, order id supplier and trip lookup
 * unchanged to AnalyticsModule.INSTANCE.provideOrderTripEvents.
 */
package com.priravik.priravik.di.modules;

import app.analytics.BrariTixTracker;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class BrariTixTrackerProvider {
    public static BrariTixTracker provideBrariTixTracker(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        // The non-null check makes a null module result fail here with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderTripEvents(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
