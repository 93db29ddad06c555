/*
 * Component contract that BiometricPinHiltFragment relies on to inject BiometricPinFragment.
 */
package com.priravik.priravik.feature.biometrics;

public interface BiometricPinFragmentInjector {
  void injectBiometricPinFragment(BiometricPinFragment fragment);
}
