package com.priravik.priravik.di.modules;

import app.analytics.BrariTixEvents;
import analytics2.EventHandler;

public final class BrariTixEventsProvider implements du.e_2 {
    /**
     * Meet point events come from provideAnalyticsSender with the event handler.
     */
    public static BrariTixEvents provideBrariTixEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsSender(eventHandler));
    }
}
