/*
 * Static setter that puts a JointTripView2 into a JointTripFragment's analytics field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripInfoFragmentInjector {
  public static void injectFragmentField(JointTripFragment object, JointTripView2 object2) {
    object.analytics = object2;
  }
}
