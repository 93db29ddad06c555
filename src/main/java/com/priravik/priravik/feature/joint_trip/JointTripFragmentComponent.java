/*
 * Declares the inject method that fills a ResultsJointTripFragment.
 */
package com.priravik.priravik.feature.joint_trip;

public interface JointTripFragmentComponent {
  void inject(ResultsJointTripFragment fragment);
}
