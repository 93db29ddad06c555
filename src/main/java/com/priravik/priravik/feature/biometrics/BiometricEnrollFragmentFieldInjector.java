/*
 * Static setters for BiometricEnrollFragment. The BiometricAuthenticator is stored in
 * biometricSensorsManager, and the dialog listener in defaultDialogAnalytics.
 */
package com.priravik.priravik.feature.biometrics;

import app.analytics.DialogAnalyticsListener;

public final class BiometricEnrollFragmentFieldInjector {
  public static void injectBiometricManager(BiometricEnrollFragment injectedInstance,
      BiometricAuthenticator biometricManager) {
    injectedInstance.biometricSensorsManager = biometricManager;
  }

  public static void injectDefaultDialogAnalytics(BiometricEnrollFragment injectedInstance,
      DialogAnalyticsListener defaultDialogAnalytics) {
    injectedInstance.defaultDialogAnalytics = defaultDialogAnalytics;
  }
}
