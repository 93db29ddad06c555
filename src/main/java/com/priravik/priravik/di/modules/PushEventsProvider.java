/*
 * Supplies a PushEvents from AnalyticsModule.INSTANCE.provideNotificationAnalytics given the event
 * handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.PushEvents;
import analytics2.EventHandler;

public final class PushEventsProvider {
    public static PushEvents providePushEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideNotificationAnalytics(eventHandler));
    }
}
