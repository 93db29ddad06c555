/*
 * Supplies a RequirementsEvents from AnalyticsModule.INSTANCE.provideUserAnalytics with the event
 * handler, throwing NullPointerException if that result is null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.RequirementsEvents;
import analytics2.EventHandler;

public final class RequirementsEventsProvider {
    public static RequirementsEvents provideRequirementsEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideUserAnalytics(eventHandler));
    }
}
