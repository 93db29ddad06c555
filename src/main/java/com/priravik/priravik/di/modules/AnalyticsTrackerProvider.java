package com.priravik.priravik.di.modules;

import app.analytics.AnalyticsTracker;
import analytics2.EventHandler;

public final class AnalyticsTrackerProvider implements du.e_2 {
    /**
     * AnalyticsTracker comes from provideDefaultAnalytics, while provideAnalyticsTracker feeds
     * ScreenEvents instead.
     */
    public static AnalyticsTracker provideAnalyticsTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideDefaultAnalytics(eventHandler));
    }
}
