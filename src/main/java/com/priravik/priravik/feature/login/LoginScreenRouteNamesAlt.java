/*
 * Holds the same route name string in a public, non-final static field.
 */
package com.priravik.priravik.feature.login;

public final class LoginScreenRouteNamesAlt {
  public static String routeName = "com.priravik.priravik.feature.login.o1";
}
