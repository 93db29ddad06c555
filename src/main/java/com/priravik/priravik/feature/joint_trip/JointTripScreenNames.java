package com.priravik.priravik.feature.joint_trip;

/**
 * Public, static and non-final, so any code may reassign this key.
 */
public final class JointTripScreenNames {
  // Fully qualified class name kept as a string key.
  public static String screenClassName = "com.priravik.priravik.feature.joint_trip.g2";
}
