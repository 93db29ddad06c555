package com.priravik.priravik.di.modules;

import analytics.AnalyticsLogger;
import analytics2.EventHandler;

public final class AnalyticsLoggerProvider implements du.e_2 {
    /**
     * Delegates to the same-named AnalyticsModule factory, passing the event handler.
     */
    public static AnalyticsLogger provideAnalyticsLogger(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsLogger(eventHandler));
    }
}
