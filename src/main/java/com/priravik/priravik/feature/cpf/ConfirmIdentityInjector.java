package com.priravik.priravik.feature.cpf;

public final class ConfirmIdentityInjector {
    /**
     * Writes the field directly, so analytics on the activity must stay reachable from
     * this package.
     */
    public static void injectServiceField(
            com.priravik.priravik.feature.cpf.ConfirmIdentityActivity activity,
            app.analytics.RequirementsEvents requirementsEvents
    ) {
        activity.analytics = requirementsEvents;
    }
}
