package com.priravik.priravik.utils.applinks;

/**
 * Implemented by the activity component: injects the login link screen.
 */
public interface LoginProxyActivityInjector {
  void injectActivity(LoginProxyActivity activity);
}
