package com.priravik.priravik.di.modules;

import app.analytics.OrderCancelTracker;
import analytics2.EventHandler;

public final class OrderCancelTrackerProvider implements du.e_2 {
    /**
     * Built by provideAnalyticsReporter from the event handler alone.
     */
    public static OrderCancelTracker provideOrderCancelTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsReporter(eventHandler));
    }
}
