package com.priravik.priravik.feature.login;

/**
 * Injection entry point for {@link LoginCodeFragment}.
 */
public interface LoginScreenInjector {
  /**
   * Called from Hilt_LoginScreenFragment.inject at most once per fragment instance.
   */
  void inject(LoginCodeFragment fragment);
}
