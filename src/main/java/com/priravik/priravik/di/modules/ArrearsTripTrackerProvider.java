package com.priravik.priravik.di.modules;

import app.analytics.ArrearsTripTracker;
import analytics2.EventHandler;

public final class ArrearsTripTrackerProvider implements du.e_2 {
    /**
     * Arrears trip tracking is built by the provideCardAnalytics factory.
     */
    public static ArrearsTripTracker provideArrearsTripTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideCardAnalytics(eventHandler));
    }
}
