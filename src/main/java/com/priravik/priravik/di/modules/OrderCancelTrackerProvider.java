/*
 * Supplies an OrderCancelTracker from AnalyticsModule.INSTANCE.provideAnalyticsReporter given the
 * event handler, throwing NullPointerException if the result is null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.OrderCancelTracker;
import analytics2.EventHandler;

public final class OrderCancelTrackerProvider {
    public static OrderCancelTracker provideOrderCancelTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsReporter(eventHandler));
    }
}
