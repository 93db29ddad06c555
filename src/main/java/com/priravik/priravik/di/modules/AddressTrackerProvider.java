/*
 * Supplies an AddressTracker built by AnalyticsModule.INSTANCE.provideOrderAnalyticsTracker from
 * the event handler and order id supplier, throwing NullPointerException if that call returns
 * null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.AddressTracker;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;

public final class AddressTrackerProvider {
    public static AddressTracker provideAddressTracker(EventHandler eventHandler, OrderIdSupplier orderIdSupplier) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderAnalyticsTracker(eventHandler, orderIdSupplier));
    }
}
