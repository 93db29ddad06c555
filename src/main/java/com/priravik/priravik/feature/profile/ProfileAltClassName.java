/*
 * Holds a fully qualified class name in a public static string.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileAltClassName {
  public static String className = "com.priravik.priravik.feature.profile.e2";
}
