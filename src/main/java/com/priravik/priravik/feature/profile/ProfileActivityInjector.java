package com.priravik.priravik.feature.profile;

import analytics.ProfileAnalytics;

public final class ProfileActivityInjector {

    /**
     * A direct field write: ProfileActivity.profileAnalytics must be visible within this package.
     */
    public static void injectProfileAnalytics(ProfileActivity activity, ProfileAnalytics profileAnalytics) {
        activity.profileAnalytics = profileAnalytics;
    }

}
