/*
 * Static setter that puts a SearchTracker into a ResultsJointTripFragment's analytics field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripFragmentInjector {
  public static void injectFragmentField(ResultsJointTripFragment object, SearchTracker object2) {
    object.analytics = object2;
  }
}
