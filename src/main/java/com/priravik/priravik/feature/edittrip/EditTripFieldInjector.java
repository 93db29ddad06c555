package com.priravik.priravik.feature.edittrip;

public final class EditTripFieldInjector {
    /**
     * Each method here writes one activity field directly, so those fields must stay reachable
     * from this package.
     */
    public static void injectTripField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            analytics.TripTracker tripTracker
    ) {
        activity.tripTracker = tripTracker;
    }

    /**
     * This sets addressTracker.
     */
    public static void injectOptionsField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            app.analytics.AddressTracker addressTracker
    ) {
        activity.addressTracker = addressTracker;
    }

    /**
     * This sets authStore.
     */
    public static void injectPaymentField(
            com.priravik.priravik.feature.edittrip.EditTripActivity activity,
            auth.AuthStore authStore
    ) {
        activity.authStore = authStore;
    }
}
