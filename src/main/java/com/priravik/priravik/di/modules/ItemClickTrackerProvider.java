/*
 * Supplies an ItemClickTracker by passing the event handler and connectivity observer to
 * AnalyticsModule.INSTANCE.provideConnectivityObserverAnalytics; a null result throws
 * NullPointerException instead of being returned.
 */
package com.priravik.priravik.di.modules;

import app.analytics.ItemClickTracker;
import connectivity.ConnectivityObserver;
import analytics2.EventHandler;

public final class ItemClickTrackerProvider {
    public static ItemClickTracker provideItemClickTracker(EventHandler eventHandler, ConnectivityObserver connectivityObserver) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideConnectivityObserverAnalytics(eventHandler, connectivityObserver));
    }
}
