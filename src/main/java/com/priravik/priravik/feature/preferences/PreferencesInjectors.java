/*
 * Static setters that each assign one dependency directly to a PreferencesActivity field, so those
 * fields must stay visible within this package. Each call overwrites whatever value the field held
 * before.
 */
package com.priravik.priravik.feature.preferences;

import app.analytics.LanguageSettingsAnalytics;

import app.map2.MapMessageSource;

import debugmenu.DebugMenuLauncher;

import kotlinx.coroutines.CoroutineScope;

import locales.GetLocaleNamesUseCase;
import locales.GetLocalesUseCase;

public final class PreferencesInjectors {
    /**
     * The coroutine scope is stored as applicationScope.
     */
    public static void injectCoroutineScope(PreferencesActivity preferencesActivity, CoroutineScope coroutineScope) {
        preferencesActivity.applicationScope = coroutineScope;
    }

    public static void injectDebugMenuLauncher(PreferencesActivity preferencesActivity, DebugMenuLauncher debugMenuLauncher) {
        preferencesActivity.debugMenuLauncher = debugMenuLauncher;
    }

    /**
     * Locale list and locale names come from two separate use cases, stored in matching fields.
     */
    public static void injectGetLocalesUseCase(PreferencesActivity preferencesActivity, GetLocalesUseCase getLocalesUseCase) {
        preferencesActivity.getLocalesUseCase = getLocalesUseCase;
    }

    public static void injectGetLocaleNamesUseCase(PreferencesActivity preferencesActivity, GetLocaleNamesUseCase getLocaleNamesUseCase) {
        preferencesActivity.getLocaleNamesUseCase = getLocaleNamesUseCase;
    }

    /**
     * The map message source is stored in the mapCacheManager field.
     */
    public static void injectMapMessageSource(PreferencesActivity preferencesActivity, MapMessageSource mapMessageSource) {
        preferencesActivity.mapCacheManager = mapMessageSource;
    }

    /**
     * Language-settings analytics goes into preferencesActivityAnalytics.
     */
    public static void injectLanguageSettingsAnalytics(PreferencesActivity preferencesActivity, LanguageSettingsAnalytics languageSettingsAnalytics) {
        preferencesActivity.preferencesActivityAnalytics = languageSettingsAnalytics;
    }
}
