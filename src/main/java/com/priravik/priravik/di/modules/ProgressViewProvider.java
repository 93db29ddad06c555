/*
 * Supplies a ProgressView from AnalyticsModule.INSTANCE.provideMenuAnalytics given the event
 * handler, rejecting null with NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.ProgressView;
import analytics2.EventHandler;

public final class ProgressViewProvider {
    public static ProgressView provideProgressView(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideMenuAnalytics(eventHandler));
    }
}
