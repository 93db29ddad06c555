/*
 * Static setters that each assign one dependency straight onto a ProfileFragment field, with no
 * checks on the value passed.
 */
package com.priravik.priravik.feature.profile;

import app.analytics.DialogAnalyticsListener;
import app.analytics.ProfileAnalytics2;
import passport.upload.UploadPassportManager;

public final class ProfileFragmentFieldSetters {
    /**
     * Stores the dialog analytics listener in defaultDialogAnalytics.
     */
    public static void injectDefaultDialogAnalytics(ProfileFragment profileFragment, DialogAnalyticsListener defaultDialogAnalytics) {
        profileFragment.defaultDialogAnalytics = defaultDialogAnalytics;
    }

    public static void injectProfileAnalytics(ProfileFragment profileFragment, ProfileAnalytics2 profileAnalytics) {
        profileFragment.profileAnalytics = profileAnalytics;
    }

    public static void injectUploadPassportManager(ProfileFragment profileFragment, UploadPassportManager uploadPassportManager) {
        profileFragment.uploadPassportManager = uploadPassportManager;
    }
}
