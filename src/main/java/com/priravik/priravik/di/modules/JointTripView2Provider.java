/*
 * Supplies a JointTripView2 from AnalyticsModule.INSTANCE.provideJointTripTracker with the event
 * handler, and throws NullPointerException if that result is null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.joint_trip.JointTripView2;
import analytics2.EventHandler;

public final class JointTripView2Provider {
    public static JointTripView2 provideJointTripView2(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideJointTripTracker(eventHandler));
    }
}
