/*
 * Supplies a ScreenEvents from AnalyticsModule.INSTANCE.provideAnalyticsTracker and the event
 * handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.ScreenEvents;
import analytics2.EventHandler;

public final class ScreenEventsProvider {
    public static ScreenEvents provideScreenEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsTracker(eventHandler));
    }
}
