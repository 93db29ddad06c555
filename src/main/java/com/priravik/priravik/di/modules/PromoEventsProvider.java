package com.priravik.priravik.di.modules;

import app.analytics.PromoEvents;
import analytics2.EventHandler;

public final class PromoEventsProvider implements du.e_2 {
    /**
     * Promo events come from provideAnalyticsRecorder with the event handler.
     */
    public static PromoEvents providePromoEvents(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideAnalyticsRecorder(eventHandler));
    }
}
