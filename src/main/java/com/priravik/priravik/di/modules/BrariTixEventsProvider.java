/*
 * Supplies a BrariTixEvents from AnalyticsModule.INSTANCE.provideAnalyticsSender and the event
 * handler, throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.BrariTixEvents;
import analytics2.EventHandler;

public final class BrariTixEventsProvider {
    public static BrariTixEvents provideBrariTixEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsSender(eventHandler));
    }
}
