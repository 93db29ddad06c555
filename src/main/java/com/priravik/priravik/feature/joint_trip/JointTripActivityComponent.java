/*
 * Declares the one inject method that fills a JointTripActivity.
 */
package com.priravik.priravik.feature.joint_trip;

public interface JointTripActivityComponent {
  void inject(JointTripActivity activity);
}
