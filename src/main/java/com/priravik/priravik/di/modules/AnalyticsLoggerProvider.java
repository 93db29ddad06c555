/*
 * Supplies a Presenter from AnalyticsModule.INSTANCE.provideAnalyticsLogger with the event
 * handler, rejecting a null result with NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.Presenter;
import analytics2.EventHandler;

public final class AnalyticsLoggerProvider {
    public static Presenter provideAnalyticsLogger(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsLogger(eventHandler));
    }
}
