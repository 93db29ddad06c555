package com.priravik.priravik.di.modules;

import app.analytics.SearchInputListener;
import analytics2.EventHandler;

public final class SearchInputListenerProvider implements du.e_2 {
    /**
     * Built by provideNavigationAnalytics from the event handler alone.
     */
    public static SearchInputListener provideSearchInputListener(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideNavigationAnalytics(eventHandler));
    }
}
