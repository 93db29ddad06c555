/*
 * Single static setter that stores a SplashRouter in BiometricLoginActivity's navigationRouter
 * field.
 */
package com.priravik.priravik.feature.biometrics;

import com.priravik.priravik.feature.splash.SplashRouter;

public final class BiometricLoginActivityFieldInjector {
  public static void injectRouter(BiometricLoginActivity injectedInstance, SplashRouter router) {
    injectedInstance.navigationRouter = router;
  }
}
