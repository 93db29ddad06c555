package com.priravik.priravik.feature.preferences;

import app.analytics.LanguageSettingsAnalytics;

import app.map2.MapMessageSource;

import app.prefs.PreferencesDelegate;
import app.prefs.PreferencesHelper;

import app.splash.SplashScreenAnalytics;

import pw.n0_2;

/**
 * Each method stores its argument straight into a PreferencesActivity field with no null check.
 * Those fields must stay non-private and in this package for these assignments to compile.
 */
public final class PreferencesInjectors {
    public static void injectCoroutineScope(PreferencesActivity preferencesActivity, n0_2 coroutineScope) {
        preferencesActivity.coroutineScope = coroutineScope;
    }

    public static void injectSplashScreenAnalytics(PreferencesActivity preferencesActivity, SplashScreenAnalytics splashScreenAnalytics) {
        preferencesActivity.splashScreenAnalytics = splashScreenAnalytics;
    }

    public static void injectPreferencesDelegate(PreferencesActivity preferencesActivity, PreferencesDelegate preferencesDelegate) {
        preferencesActivity.preferencesDelegate = preferencesDelegate;
    }

    public static void injectPreferencesHelper(PreferencesActivity preferencesActivity, PreferencesHelper preferencesHelper) {
        preferencesActivity.preferencesHelper = preferencesHelper;
    }

    public static void injectMapMessageSource(PreferencesActivity preferencesActivity, MapMessageSource mapMessageSource) {
        preferencesActivity.mapCacheManager = mapMessageSource;
    }

    public static void injectLanguageSettingsAnalytics(PreferencesActivity preferencesActivity, LanguageSettingsAnalytics languageSettingsAnalytics) {
        preferencesActivity.languageSettingsAnalytics = languageSettingsAnalytics;
    }
}
