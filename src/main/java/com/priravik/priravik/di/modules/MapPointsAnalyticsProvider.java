/*
 * Supplies a MapPointsAnalytics from AnalyticsModule.INSTANCE.provideOrderUidAnalytics using the
 * event handler and order id supplier; a null result raises NullPointerException instead of being
 * injected.
 */
package com.priravik.priravik.di.modules;

import app.analytics.MapPointsAnalytics;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;

public final class MapPointsAnalyticsProvider {
    public static MapPointsAnalytics provideMapPointsAnalytics(EventHandler eventHandler, OrderIdSupplier orderIdSupplier) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderUidAnalytics(eventHandler, orderIdSupplier));
    }
}
