/*
 * Holds the same class-name string as ProfileAltClassName.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileClassName {
  public static String className = "com.priravik.priravik.feature.profile.e2";
}
