/*
 * Supplies a RideNavigator from AnalyticsModule.INSTANCE.provideProfileTracking given the event
 * handler, throwing NullPointerException on null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.RideNavigator;
import analytics2.EventHandler;

public final class RideNavigatorProvider {
    public static RideNavigator provideRideNavigator(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideProfileTracking(eventHandler));
    }
}
