package com.priravik.priravik.feature.login;

/**
 * Injection entry point for {@link LoginPhoneFragment}.
 */
public interface LoginFragmentInjector {
  /**
   * Called from Hilt_LoginFragment.inject at most once per fragment instance.
   */
  void inject(LoginPhoneFragment fragment);
}
