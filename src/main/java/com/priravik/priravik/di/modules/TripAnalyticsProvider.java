/*
 * Supplies a TripAnalytics built by AnalyticsModule.INSTANCE.provideLoginAnalytics from the event
 * handler, build configuration and login use case, passed in that order; a null result throws
 * NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.TripAnalytics;
import buildconfig.BuildConfiguration;
import analytics2.EventHandler;
import auth.login.GetLoginUseCase;

public final class TripAnalyticsProvider {
    public static TripAnalytics provideTripAnalytics(EventHandler eventHandler, BuildConfiguration buildConfiguration, GetLoginUseCase getLoginUseCase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideLoginAnalytics(eventHandler, buildConfiguration, getLoginUseCase));
    }
}
