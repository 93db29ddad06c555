/*
 * Supplies a SearchTracker from AnalyticsModule.INSTANCE.provideJointTripAnalytics with the event
 * handler, throwing NullPointerException if that returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.joint_trip.SearchTracker;
import analytics2.EventHandler;

public final class SearchTrackerProvider {
    public static SearchTracker provideSearchTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideJointTripAnalytics(eventHandler));
    }
}
