package com.priravik.priravik.feature.permission;

import app.analytics.PermissionsPresenter;

public final class PermissionsWizardFieldInjector {
    /**
     * This writes the field directly, so presenter must stay visible within this package.
     */
    public static void injectPresenter(PermissionsWizardActivity permissionsWizardActivity, PermissionsPresenter permissionsPresenter) {
        permissionsWizardActivity.presenter = permissionsPresenter;
    }
}
