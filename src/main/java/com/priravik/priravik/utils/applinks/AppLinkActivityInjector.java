package com.priravik.priravik.utils.applinks;

/**
 * Implemented by the activity component: injects the link entry screen.
 */
public interface AppLinkActivityInjector {
  void injectActivity(AppLinkActivity activity);
}
