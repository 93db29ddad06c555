/*
 * HiltPreferencesActivity casts its generated component to this, then injects once.
 */
package com.priravik.priravik.feature.preferences;

public interface PreferencesActivityInjector {
	void inject(PreferencesActivity preferencesActivity);
}
