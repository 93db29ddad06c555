package com.priravik.priravik.di.modules;

import app.analytics.DialogAnalyticsListener;
import analytics2.EventHandler;

public final class DialogAnalyticsListenerProvider implements du.e_2 {
    /**
     * Built by provideRecorderAnalytics, which is distinct from provideAnalyticsRecorder used for
     * promo events.
     */
    public static DialogAnalyticsListener provideDialogAnalyticsListener(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideRecorderAnalytics(eventHandler));
    }
}
