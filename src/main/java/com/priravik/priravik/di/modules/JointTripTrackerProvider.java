/*
 * Supplies a JointTripTracker from AnalyticsModule.INSTANCE.provideJointTripCounter, not
 * provideJointTripTracker, given the event handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.joint_trip.JointTripTracker;
import analytics2.EventHandler;

public final class JointTripTrackerProvider {
    public static JointTripTracker provideJointTripTracker(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideJointTripCounter(eventHandler));
    }
}
