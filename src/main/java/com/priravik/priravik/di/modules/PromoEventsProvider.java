/*
 * Supplies a PromoEvents from AnalyticsModule.INSTANCE.provideAnalyticsRecorder and the event
 * handler, throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.PromoEvents;
import analytics2.EventHandler;

public final class PromoEventsProvider {
    public static PromoEvents providePromoEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsRecorder(eventHandler));
    }
}
