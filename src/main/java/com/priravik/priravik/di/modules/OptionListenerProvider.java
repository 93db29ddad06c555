/*
 * Supplies an OptionListener by passing the event handler and order id supplier to
 * AnalyticsModule.INSTANCE.provideOrderUidTrackingAnalytics; NullPointerException replaces any
 * null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.OptionListener;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;

public final class OptionListenerProvider {
    public static OptionListener provideOptionListener(EventHandler eventHandler, OrderIdSupplier orderIdSupplier) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderUidTrackingAnalytics(eventHandler, orderIdSupplier));
    }
}
