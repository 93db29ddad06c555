/*
 * Supplies a CitySelectionEvents from AnalyticsModule.INSTANCE.provideTripAnalytics given the
 * event handler, with a null result rejected by NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.CitySelectionEvents;
import analytics2.EventHandler;

public final class CitySelectionEventsProvider {
    public static CitySelectionEvents provideCitySelectionEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripAnalytics(eventHandler));
    }
}
