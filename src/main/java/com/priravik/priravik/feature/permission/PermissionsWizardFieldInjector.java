package com.priravik.priravik.feature.permission;

import app.analytics.PermissionAnalytics;

public final class PermissionsWizardFieldInjector {
    /**
     * This writes the field directly, so the analytics field must stay visible within this package.
     */
    public static void injectPresenter(PermissionsWizardActivity permissionsWizardActivity, PermissionAnalytics permissionAnalytics) {
        permissionsWizardActivity.permissionAnalytics = permissionAnalytics;
    }
}
