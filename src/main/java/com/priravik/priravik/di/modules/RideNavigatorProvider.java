package com.priravik.priravik.di.modules;

import app.analytics.RideNavigator;
import analytics2.EventHandler;

public final class RideNavigatorProvider implements du.e_2 {
    /**
     * RideNavigator is built by the provideProfileTracking analytics factory.
     */
    public static RideNavigator provideRideNavigator(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideProfileTracking(eventHandler));
    }
}
