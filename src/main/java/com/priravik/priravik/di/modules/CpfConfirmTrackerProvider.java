package com.priravik.priravik.di.modules;

import app.analytics.CpfConfirmTracker;
import analytics2.EventHandler;

public final class CpfConfirmTrackerProvider implements du.e_2 {
    /**
     * CpfConfirmTracker is built by the provideConnectivityAnalytics factory, not a Cpf-named one.
     */
    public static CpfConfirmTracker provideCpfConfirmTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideConnectivityAnalytics(eventHandler));
    }
}
