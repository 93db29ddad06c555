/*
 * Static setters that place a router and a profile analytics object onto RequiredProfileActivity
 * fields.
 */
package com.priravik.priravik.feature.profile.required;

import app.analytics.ProfileAnalytics2;
import com.priravik.priravik.feature.splash.SplashRouter;

public final class RequiredProfileActivityInjector {
    /**
     * The SplashRouter argument lands in the field named navigationRouter.
     */
    public static void setSplashField(RequiredProfileActivity activity, SplashRouter splashRouter) {
        activity.navigationRouter = splashRouter;
    }

    public static void setProfileField(RequiredProfileActivity activity, ProfileAnalytics2 profileAnalytics) {
        activity.profileAnalytics = profileAnalytics;
    }
}
