/*
 * Implemented by the component that BiometricLoginHiltActivity casts to in inject().
 */
package com.priravik.priravik.feature.biometrics;

public interface BiometricLoginActivityInjector {
  void injectBiometricLoginActivity(BiometricLoginActivity activity);
}
