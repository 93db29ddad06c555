/*
 * Supplies an AddressSearchView by passing the event handler, order id supplier and trip lookup,
 * in that order, to AnalyticsModule.INSTANCE.provideCombinedOrderTripAnalytics.
 */
package com.priravik.priravik.di.modules;

import app.analytics.AddressSearchView;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class AddressSearchViewProvider {
    public static AddressSearchView provideAddressSearchView(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        // A null from the module throws NullPointerException here instead of being injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideCombinedOrderTripAnalytics(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
