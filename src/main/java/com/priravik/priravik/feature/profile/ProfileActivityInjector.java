/*
 * Static setter that writes a ProfileAnalytics2 instance onto a ProfileActivity's profileAnalytics
 * field.
 */
package com.priravik.priravik.feature.profile;

import app.analytics.ProfileAnalytics2;

public final class ProfileActivityInjector {

    public static void injectProfileAnalytics(ProfileActivity activity, ProfileAnalytics2 profileAnalytics) {
        activity.profileAnalytics = profileAnalytics;
    }

}
