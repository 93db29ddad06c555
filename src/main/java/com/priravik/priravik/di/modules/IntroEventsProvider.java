package com.priravik.priravik.di.modules;

import app.analytics.IntroEvents;
import analytics2.EventHandler;

public final class IntroEventsProvider implements du.e_2 {
    /**
     * Intro events share the basic analytics factory and need only the event handler.
     */
    public static IntroEvents provideIntroEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideBasicAnalytics(eventHandler));
    }
}
