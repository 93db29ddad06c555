/*
 * Supplies an IntroEvents from AnalyticsModule.INSTANCE.provideBasicAnalytics given the event
 * handler, throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.modules;

import app.analytics.IntroEvents;
import analytics2.EventHandler;

public final class IntroEventsProvider {
    public static IntroEvents provideIntroEvents(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideBasicAnalytics(eventHandler));
    }
}
