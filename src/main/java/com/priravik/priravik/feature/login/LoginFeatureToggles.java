/*
 * Same constant check: isEnabled returns true every time, with no input.
 */
package com.priravik.priravik.feature.login;

public final class LoginFeatureToggles {
  public static boolean isEnabled() {
    return true;
  }
}
