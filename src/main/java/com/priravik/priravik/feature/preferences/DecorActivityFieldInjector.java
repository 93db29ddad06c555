package com.priravik.priravik.feature.preferences;

import app.analytics.AppAppearanceView;

import app.theme.ThemeProvider;
import app.theme.ThemeSetter;

/**
 * Each method assigns one DecorActivity field directly, without checks. Those fields must stay
 * non-private and reachable from this package, and a null argument is stored unchanged.
 */
public final class DecorActivityFieldInjector {
    public static void injectAlertLevels(DecorActivity decorActivity, AlertLevels alertLevels) {
        decorActivity.alertLevels = alertLevels;
    }

    public static void injectAppAppearanceView(DecorActivity decorActivity, AppAppearanceView appAppearanceView) {
        decorActivity.appAppearanceView = appAppearanceView;
    }

    public static void injectThemeProvider(DecorActivity decorActivity, ThemeProvider themeProvider) {
        decorActivity.themeProvider = themeProvider;
    }

    public static void injectThemeSetter(DecorActivity decorActivity, ThemeSetter themeSetter) {
        decorActivity.themeSetter = themeSetter;
    }
}
