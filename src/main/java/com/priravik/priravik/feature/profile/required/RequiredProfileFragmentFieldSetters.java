/*
 * Static setters that each write one dependency onto a RequiredProfileFragment field without
 * validating it.
 */
package com.priravik.priravik.feature.profile.required;

import app.analytics.ProfileAnalytics2;
import passport.upload.UploadPassportManager;

public final class RequiredProfileFragmentFieldSetters {
    public static void injectProfileAnalytics(RequiredProfileFragment requiredProfileFragment, ProfileAnalytics2 profileAnalytics) {
        requiredProfileFragment.profileAnalytics = profileAnalytics;
    }

    public static void injectUploadPassportManager(RequiredProfileFragment requiredProfileFragment, UploadPassportManager uploadPassportManager) {
        requiredProfileFragment.uploadPassportManager = uploadPassportManager;
    }

    /**
     * The ProfileScreenFactory goes into the field named viewModelFactory.
     */
    public static void injectViewModelFactory(RequiredProfileFragment requiredProfileFragment, ProfileScreenFactory viewModelFactory) {
        requiredProfileFragment.viewModelFactory = viewModelFactory;
    }
}
