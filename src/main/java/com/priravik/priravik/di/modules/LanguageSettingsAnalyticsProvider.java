package com.priravik.priravik.di.modules;

import app.analytics.LanguageSettingsAnalytics;
import analytics2.EventHandler;
import language.LanguageHandler;

public final class LanguageSettingsAnalyticsProvider implements du.e_2 {
    /**
     * Built by provideLanguageAnalytics, which takes the language handler after the event handler.
     */
    public static LanguageSettingsAnalytics provideLanguageSettingsAnalytics(EventHandler eventHandler, LanguageHandler languageHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideLanguageAnalytics(eventHandler, languageHandler));
    }
}
