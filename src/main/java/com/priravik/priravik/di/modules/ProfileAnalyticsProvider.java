package com.priravik.priravik.di.modules;

import analytics.ProfileAnalytics;
import analytics2.EventHandler;

public final class ProfileAnalyticsProvider implements du.e_2 {
    /**
     * Built by provideAnalyticsDispatcher, while provideProfileAnalytics serves
     * CountryPickerTracker instead.
     */
    public static ProfileAnalytics provideProfileAnalytics(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsDispatcher(eventHandler));
    }
}
