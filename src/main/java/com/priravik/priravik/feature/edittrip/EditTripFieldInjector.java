/*
 * Assigns three dependencies straight into EditTripActivity fields, with one static method per
 * field. Each call overwrites the field's earlier value and does not check the argument for null.
 */
package com.priravik.priravik.feature.edittrip;

public final class EditTripFieldInjector {
    public static void injectTripField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            app.analytics.EditTripCallbacks tripTracker
    ) {
        // Writes analytics directly, so that field must stay reachable from this package.
        activity.analytics = tripTracker;
    }

    /**
     * This sets favoriteAnalytics.
     */
    public static void injectOptionsField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            app.analytics.AddressTracker addressTracker
    ) {
        activity.favoriteAnalytics = addressTracker;
    }

    /**
     * This sets googlePayManager.
     */
    public static void injectPaymentField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            googlepay.GooglePayManager authStore
    ) {
        activity.googlePayManager = authStore;
    }
}
