package com.priravik.priravik.feature.biometrics.settings;

/**
 * Implemented by the activity component; BaseSettingsActivity casts to it.
 */
public interface SecureLoginSettingsActivityInjector {
  void injectSecureLoginSettingsActivity(SecureLoginSettingsActivity activity);
}
