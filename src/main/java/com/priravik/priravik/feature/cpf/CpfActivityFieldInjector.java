package com.priravik.priravik.feature.cpf;

public final class CpfActivityFieldInjector {
    /**
     * Writes the field directly, so analytics must stay reachable from this package.
     */
    public static void injectCpfConfirmTracker(
            com.priravik.priravik.feature.cpf.CPFActivity activity,
            app.analytics.CpfConfirmTracker cpfConfirmTracker
    ) {
        activity.analytics = cpfConfirmTracker;
    }
}
