package com.priravik.priravik.di.modules;

import app.analytics.SupportEvents;
import analytics2.EventHandler;

public final class SupportEventsProvider implements du.e_2 {
    /**
     * Support events come from provideSimpleTracker with the event handler.
     */
    public static SupportEvents provideSupportEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideSimpleTracker(eventHandler));
    }
}
