/*
 * Supplies a LanguageSettingsAnalytics by handing the event handler and language handler to
 * AnalyticsModule.INSTANCE.provideLanguageAnalytics, throwing NullPointerException if it returns
 * null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.LanguageSettingsAnalytics;
import analytics2.EventHandler;
import language.LanguageHandler;

public final class LanguageSettingsAnalyticsProvider {
    public static LanguageSettingsAnalytics provideLanguageSettingsAnalytics(EventHandler eventHandler, LanguageHandler languageHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideLanguageAnalytics(eventHandler, languageHandler));
    }
}
