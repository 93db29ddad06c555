package com.priravik.priravik.feature.biometrics.settings;

/**
 * Implemented by the fragment component; SecureLoginSettingsHiltFragment casts to it.
 */
public interface SecureLoginSettingsFragmentInjector {
  void injectSecureLoginSettings(SecureLoginSettingsFragment fragment);
}
