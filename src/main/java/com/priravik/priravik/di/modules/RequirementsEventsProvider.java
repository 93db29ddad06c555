package com.priravik.priravik.di.modules;

import app.analytics.RequirementsEvents;
import analytics2.EventHandler;

public final class RequirementsEventsProvider implements du.e_2 {
    /**
     * Requirements events are built by the provideUserAnalytics factory.
     */
    public static RequirementsEvents provideRequirementsEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideUserAnalytics(eventHandler));
    }
}
