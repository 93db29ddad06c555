/*
 * Static setters that assign injected dependencies straight into LoginPhoneFragment fields. Each
 * setter writes exactly one field on the given instance and returns nothing, so the order of calls
 * does not matter.
 */
package com.priravik.priravik.feature.login;

import app.analytics.CountryPickerTracker;
import app.analytics.LoginEventLogger;
import app.analytics.PromoEvents;
import phonehint2.PhoneHintService;

/**
 * Field injection for {@link LoginPhoneFragment}.
 */
public final class LoginFragmentFieldInjector {
  public static void setLoginAnalytics(LoginPhoneFragment instance, CountryPickerTracker loginAnalytics) {
    instance.loginAnalytics = loginAnalytics;
  }

  public static void setLoginPhoneAnalytics(LoginPhoneFragment instance, LoginEventLogger loginPhoneAnalytics) {
    instance.loginPhoneAnalytics = loginPhoneAnalytics;
  }

  public static void setPhoneHintService(LoginPhoneFragment instance, PhoneHintService phoneHintService) {
    // The service is stored in the field named phoneHintWrapper.
    instance.phoneHintWrapper = phoneHintService;
  }

  public static void setPromoCodeAnalytics(LoginPhoneFragment instance, PromoEvents promoCodeAnalytics) {
    instance.promoCodeAnalytics = promoCodeAnalytics;
  }

  /**
   * The fragment's viewModelFactory field takes a LoginCodeViewModelFactory.
   */
  public static void setViewModelFactory(LoginPhoneFragment instance, LoginCodeViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
