/*
 * Flag holder whose isEnabled returns true on every call.
 */
package com.priravik.priravik.feature.joint_trip;

public final class TripDebugFlags {
  public static boolean isEnabled() {
    return true;
  }
}
