/*
 * Supplies a SupportEvents from AnalyticsModule.INSTANCE.provideSimpleTracker given the event
 * handler, throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.SupportEvents;
import analytics2.EventHandler;

public final class SupportEventsProvider {
    public static SupportEvents provideSupportEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideSimpleTracker(eventHandler));
    }
}
