package com.priravik.feature.about.ui;

/**
 * Implemented by the activity component; BaseActivity casts to it.
 */
public interface AboutActivityInjector {
  void injectAboutActivity(AboutActivity activity);
}
