package com.priravik.priravik.di.modules;

import app.analytics.SocketEvents;
import analytics2.EventHandler;
import app.settings2.IntParameters;

public final class SocketEventsProvider implements du.e_2 {
    /**
     * Built by provideIntParameterTracker, while ConnectionListener uses
     * provideIntParameterAnalytics with the same inputs.
     */
    public static SocketEvents provideSocketEvents(EventHandler eventHandler, IntParameters intParameters) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideIntParameterTracker(eventHandler, intParameters));
    }
}
