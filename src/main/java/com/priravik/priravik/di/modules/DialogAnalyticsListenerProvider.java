/*
 * Supplies a DialogAnalyticsListener from AnalyticsModule.INSTANCE.provideRecorderAnalytics and
 * the event handler, throwing NullPointerException rather than returning a null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.DialogAnalyticsListener;
import analytics2.EventHandler;

public final class DialogAnalyticsListenerProvider {
    public static DialogAnalyticsListener provideDialogAnalyticsListener(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideRecorderAnalytics(eventHandler));
    }
}
