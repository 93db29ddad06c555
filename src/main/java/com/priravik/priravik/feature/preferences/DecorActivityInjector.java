/*
 * HiltDecorActivity casts its generated component to this, then injects once.
 */
package com.priravik.priravik.feature.preferences;

public interface DecorActivityInjector {
	void inject(DecorActivity decorActivity);
}
