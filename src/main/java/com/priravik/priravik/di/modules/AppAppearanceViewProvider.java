/*
 * Supplies an AppAppearanceView made by AnalyticsModule.INSTANCE.provideSingleAnalytics from the
 * event handler; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.AppAppearanceView;
import analytics2.EventHandler;

public final class AppAppearanceViewProvider {
    public static AppAppearanceView provideAppAppearanceView(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideSingleAnalytics(eventHandler));
    }
}
