/*
 * Static setters that each write one injected value into a LoginCodeFragment field and return
 * nothing, so they can run in any order.
 */
package com.priravik.priravik.feature.login;

import app.analytics.DialogAnalyticsListener;
import app.analytics.PhoneVerificationView;
import app.analytics.PromoEvents;

/**
 * Field injection for {@link LoginCodeFragment}.
 */
public final class LoginScreenFieldInjector {
  public static void setDefaultDialogAnalytics(LoginCodeFragment instance, DialogAnalyticsListener defaultDialogAnalytics) {
    instance.defaultDialogAnalytics = defaultDialogAnalytics;
  }

  public static void setLoginCodeAnalytics(LoginCodeFragment instance, PhoneVerificationView loginCodeAnalytics) {
    instance.loginCodeAnalytics = loginCodeAnalytics;
  }

  public static void setPromoEvents(LoginCodeFragment instance, PromoEvents promoEvents) {
    // The PromoEvents value lands in the fragment's promoCodeAnalytics field.
    instance.promoCodeAnalytics = promoEvents;
  }
}
