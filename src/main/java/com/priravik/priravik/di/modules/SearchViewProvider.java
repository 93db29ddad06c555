/*
 * Supplies a SearchView from AnalyticsModule.INSTANCE.provideSimpleAnalytics given the event
 * handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.SearchView;
import analytics2.EventHandler;

public final class SearchViewProvider {
    public static SearchView provideSearchView(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideSimpleAnalytics(eventHandler));
    }
}
