package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.joint_trip.SearchTracker;
import analytics2.EventHandler;

public final class SearchTrackerProvider implements du.e_2 {
    /**
     * The joint-trip SearchTracker comes from provideJointTripAnalytics.
     */
    public static SearchTracker provideSearchTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideJointTripAnalytics(eventHandler));
    }
}
