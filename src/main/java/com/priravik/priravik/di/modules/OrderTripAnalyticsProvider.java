package com.priravik.priravik.di.modules;

import analytics.OrderTripAnalytics;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class OrderTripAnalyticsProvider implements du.e_2 {
    /**
     * Forwards the handler, order id supplier and trip lookup unchanged to the AnalyticsModule
     * factory of the same name.
     */
    public static OrderTripAnalytics provideOrderTripAnalytics(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideOrderTripAnalytics(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
