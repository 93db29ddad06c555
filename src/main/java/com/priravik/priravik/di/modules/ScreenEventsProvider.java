package com.priravik.priravik.di.modules;

import app.analytics.ScreenEvents;
import analytics2.EventHandler;

public final class ScreenEventsProvider implements du.e_2 {
    /**
     * Screen events are built by the provideAnalyticsTracker factory.
     */
    public static ScreenEvents provideScreenEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsTracker(eventHandler));
    }
}
