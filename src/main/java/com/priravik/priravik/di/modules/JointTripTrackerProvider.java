package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.joint_trip.JointTripTracker;
import analytics2.EventHandler;

public final class JointTripTrackerProvider implements du.e_2 {
    /**
     * JointTripTracker is built by provideJointTripCounter, not by provideJointTripTracker.
     */
    public static JointTripTracker provideJointTripTracker(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideJointTripCounter(eventHandler));
    }
}
