/*
 * HiltPermissionsWizardActivity casts its generated component to this, then injects once.
 */
package com.priravik.priravik.feature.permission;

public interface PermissionsWizardInjector {
	void inject(PermissionsWizardActivity permissionsWizardActivity);
}
