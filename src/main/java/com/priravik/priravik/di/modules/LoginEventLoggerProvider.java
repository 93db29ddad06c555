package com.priravik.priravik.di.modules;

import app.analytics.LoginEventLogger;
import analytics2.EventHandler;

public final class LoginEventLoggerProvider implements du.e_2 {
    /**
     * Login events are built by the provideOrderStatusAnalytics factory.
     */
    public static LoginEventLogger provideLoginEventLogger(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideOrderStatusAnalytics(eventHandler));
    }
}
