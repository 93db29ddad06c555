package com.priravik.priravik.feature.template;

import app.analytics.AddressTracker;

/**
 * Assigns the AddressTracker straight into the activity's favoriteAnalytics field, which must be
 * visible in this package.
 */
public final class EditFavoriteAddressFieldInjector {

    public static void injectRouterDependency(EditFavoriteAddressActivity editFavoriteAddressActivity, AddressTracker addressTracker) {
        editFavoriteAddressActivity.favoriteAnalytics = addressTracker;
    }
}
