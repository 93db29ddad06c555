/*
 * Component contract that BiometricEnrollHiltFragment casts to when injecting.
 */
package com.priravik.priravik.feature.biometrics;

public interface BiometricEnrollFragmentInjector {
  void injectBiometricEnrollFragment(BiometricEnrollFragment fragment);
}
