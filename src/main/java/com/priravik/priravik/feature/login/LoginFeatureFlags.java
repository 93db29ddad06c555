/*
 * Feature check whose isEnabled returns true unconditionally, reading no state.
 */
package com.priravik.priravik.feature.login;

public final class LoginFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
