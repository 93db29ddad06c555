/*
 * Static setters for BiometricPinFragment that assign the BiometricAuthenticator to
 * biometricManager and the dialog analytics listener to defaultDialogAnalytics.
 */
package com.priravik.priravik.feature.biometrics;

import app.analytics.DialogAnalyticsListener;

public final class BiometricPinFragmentFieldInjector {
  public static void injectBiometricManager(BiometricPinFragment injectedInstance,
      BiometricAuthenticator biometricManager) {
    injectedInstance.biometricManager = biometricManager;
  }

  public static void injectDefaultDialogAnalytics(BiometricPinFragment injectedInstance,
      DialogAnalyticsListener defaultDialogAnalytics) {
    injectedInstance.defaultDialogAnalytics = defaultDialogAnalytics;
  }
}
