/*
 * Supplies a ProfileAnalytics from AnalyticsModule.INSTANCE.provideAnalyticsDispatcher and the
 * event handler; a null result throws NullPointerException instead of being returned.
 */
package com.priravik.priravik.di.modules;

import analytics.ProfileAnalytics;
import analytics2.EventHandler;

public final class ProfileAnalyticsProvider {
    public static ProfileAnalytics provideProfileAnalytics(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsDispatcher(eventHandler));
    }
}
