package com.priravik.priravik.di.modules;

import app.analytics.AppAppearanceView;
import analytics2.EventHandler;

public final class AppAppearanceViewProvider implements du.e_2 {
    /**
     * Built by provideSingleAnalytics from the event handler alone.
     */
    public static AppAppearanceView provideAppAppearanceView(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideSingleAnalytics(eventHandler));
    }
}
