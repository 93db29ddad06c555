package com.priravik.priravik.di.modules;

import app.analytics.ItemClickTracker;
import connectivity.ConnectivityObserver;
import analytics2.EventHandler;

public final class ItemClickTrackerProvider implements du.e_2 {
    /**
     * Built by provideConnectivityObserverAnalytics, so it depends on the connectivity observer as
     * well as the handler.
     */
    public static ItemClickTracker provideItemClickTracker(EventHandler eventHandler, ConnectivityObserver connectivityObserver) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideConnectivityObserverAnalytics(eventHandler, connectivityObserver));
    }
}
