/*
 * Supplies a MapEvents by forwarding the event handler, order id supplier and boolean parameters
 * to AnalyticsModule.INSTANCE.provideBooleanParameterOrderAnalytics, and throws
 * NullPointerException if that returns null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.MapEvents;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.settings2.BooleanParameters;

public final class MapEventsProvider {
    public static MapEvents provideMapEvents(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, BooleanParameters booleanParameters) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideBooleanParameterOrderAnalytics(eventHandler, orderIdSupplier, booleanParameters));
    }
}
