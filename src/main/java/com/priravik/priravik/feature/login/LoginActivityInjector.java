/*
 * Writes the given CountryPickerTracker into the activity's loginAnalytics field and touches
 * nothing else.
 */
package com.priravik.priravik.feature.login;

import app.analytics.CountryPickerTracker;

/**
 * Field injection for {@link LoginActivity}.
 */
public final class LoginActivityInjector {
  public static void setLoginAnalytics(LoginActivity instance, CountryPickerTracker loginAnalytics) {
    instance.loginAnalytics = loginAnalytics;
  }
}
