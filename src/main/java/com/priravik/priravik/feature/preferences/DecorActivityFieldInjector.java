/*
 * Static setters that each write one dependency straight into a DecorActivity field, so those
 * fields must stay visible within this package.
 */
package com.priravik.priravik.feature.preferences;

import app.analytics.AppAppearanceView;

import app.theme.ThemeProvider;
import app.theme.ThemeSetter;

public final class DecorActivityFieldInjector {
    public static void injectAlertLevels(DecorActivity decorActivity, AppIconManager alertLevels) {
        decorActivity.appIconManager = alertLevels;
    }

    /**
     * The appearance view is stored in the decorAnalytics field.
     */
    public static void injectAppAppearanceView(DecorActivity decorActivity, AppAppearanceView appAppearanceView) {
        decorActivity.decorAnalytics = appAppearanceView;
    }

    /**
     * Provider and setter go into two separate fields, getThemeUseCase and setThemeUseCase.
     */
    public static void injectThemeProvider(DecorActivity decorActivity, ThemeProvider themeProvider) {
        decorActivity.getThemeUseCase = themeProvider;
    }

    public static void injectThemeSetter(DecorActivity decorActivity, ThemeSetter themeSetter) {
        decorActivity.setThemeUseCase = themeSetter;
    }
}
