/*
 * Supplies an AnalyticsTracker by handing the event handler to
 * AnalyticsModule.INSTANCE.provideDefaultAnalytics; a null result raises NullPointerException
 * rather than being returned.
 */
package com.priravik.priravik.di.modules;

import app.analytics.AnalyticsTracker;
import analytics2.EventHandler;

public final class AnalyticsTrackerProvider {
    public static AnalyticsTracker provideAnalyticsTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideDefaultAnalytics(eventHandler));
    }
}
