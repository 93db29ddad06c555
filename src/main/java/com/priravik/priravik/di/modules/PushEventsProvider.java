package com.priravik.priravik.di.modules;

import app.analytics.PushEvents;
import analytics2.EventHandler;

public final class PushEventsProvider implements du.e_2 {
    /**
     * PushEvents instances come from AnalyticsModule's provideNotificationAnalytics factory.
     */
    public static PushEvents providePushEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideNotificationAnalytics(eventHandler));
    }
}
