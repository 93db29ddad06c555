package com.priravik.priravik.utils.applinks;

/**
 * Implemented by the activity component: injects the app icon link screen.
 */
public interface AppIconActivityInjector {
  void injectActivity(AppIconActivity activity);
}
