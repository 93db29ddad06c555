package com.priravik.priravik.feature.login;

/** The activity component as Hilt_LoginActivity sees it. */
public interface LoginActivityComponent {
  /**
   * Called from Hilt_LoginActivity.inject at most once per activity instance.
   */
  void inject(LoginActivity activity);
}
