/*
 * Supplies a CpfConfirmTracker from AnalyticsModule.INSTANCE.provideConnectivityAnalytics with
 * only the event handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.CpfConfirmTracker;
import analytics2.EventHandler;

public final class CpfConfirmTrackerProvider {
    public static CpfConfirmTracker provideCpfConfirmTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideConnectivityAnalytics(eventHandler));
    }
}
