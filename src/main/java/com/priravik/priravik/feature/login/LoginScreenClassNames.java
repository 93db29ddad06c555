/*
 * Holds a fully qualified class name in a public, non-final static string.
 */
package com.priravik.priravik.feature.login;

public final class LoginScreenClassNames {
  public static String className = "com.priravik.priravik.feature.login.x2";
}
