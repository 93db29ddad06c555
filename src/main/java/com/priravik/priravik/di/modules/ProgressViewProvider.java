package com.priravik.priravik.di.modules;

import app.analytics.ProgressView;
import analytics2.EventHandler;

public final class ProgressViewProvider implements du.e_2 {
    /**
     * ProgressView is built by the provideMenuAnalytics factory.
     */
    public static ProgressView provideProgressView(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideMenuAnalytics(eventHandler));
    }
}
