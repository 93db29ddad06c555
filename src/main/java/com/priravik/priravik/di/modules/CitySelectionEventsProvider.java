package com.priravik.priravik.di.modules;

import app.analytics.CitySelectionEvents;
import analytics2.EventHandler;

public final class CitySelectionEventsProvider implements du.e_2 {
    /**
     * City selection events are built by provideTripAnalytics from the event handler.
     */
    public static CitySelectionEvents provideCitySelectionEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideTripAnalytics(eventHandler));
    }
}
