/*
 * Supplies a SearchInputListener from AnalyticsModule.INSTANCE.provideNavigationAnalytics given
 * the event handler, rejecting a null result with NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.SearchInputListener;
import analytics2.EventHandler;

public final class SearchInputListenerProvider {
    public static SearchInputListener provideSearchInputListener(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideNavigationAnalytics(eventHandler));
    }
}
