package com.priravik.priravik.di.modules;

import app.analytics.SearchView;
import analytics2.EventHandler;

public final class SearchViewProvider implements du.e_2 {
    /**
     * SearchView comes from provideSimpleAnalytics and needs only the event handler.
     */
    public static SearchView provideSearchView(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideSimpleAnalytics(eventHandler));
    }
}
