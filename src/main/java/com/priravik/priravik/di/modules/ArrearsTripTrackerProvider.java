/*
 * Supplies an ArrearsTripTracker from AnalyticsModule.INSTANCE.provideCardAnalytics, given only
 * the event handler; the result is checked and a null throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.ArrearsTripTracker;
import analytics2.EventHandler;

public final class ArrearsTripTrackerProvider {
    public static ArrearsTripTracker provideArrearsTripTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideCardAnalytics(eventHandler));
    }
}
