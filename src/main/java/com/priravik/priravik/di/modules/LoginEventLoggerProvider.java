/*
 * Supplies a LoginEventLogger from AnalyticsModule.INSTANCE.provideOrderStatusAnalytics given the
 * event handler, rejecting a null result with NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.LoginEventLogger;
import analytics2.EventHandler;

public final class LoginEventLoggerProvider {
    public static LoginEventLogger provideLoginEventLogger(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderStatusAnalytics(eventHandler));
    }
}
