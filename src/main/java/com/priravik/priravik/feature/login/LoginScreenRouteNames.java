/*
 * Holds a fully qualified route name in a public, non-final static string.
 */
package com.priravik.priravik.feature.login;

public final class LoginScreenRouteNames {
  public static String routeName = "com.priravik.priravik.feature.login.o1";
}
