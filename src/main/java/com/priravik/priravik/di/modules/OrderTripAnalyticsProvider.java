/*
 * Supplies a PaymentTracker by forwarding the event handler, order id supplier and trip lookup to
 * AnalyticsModule.INSTANCE.provideOrderTripAnalytics, which shares this method's name; a null
 * result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.PaymentTracker;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class OrderTripAnalyticsProvider {
    public static PaymentTracker provideOrderTripAnalytics(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderTripAnalytics(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
