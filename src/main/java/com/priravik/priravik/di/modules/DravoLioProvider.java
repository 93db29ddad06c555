package com.priravik.priravik.di.modules;

import chat.driver.DravoLio;
import analytics2.EventHandler;
import app.domain.notifications.TripDescriptionLookup;

public final class DravoLioProvider {
    /**
     * DravoLio is built by provideTripUidTracker from the handler and the trip lookup.
     */
    public static DravoLio provideDravoLio(EventHandler eventHandler, TripDescriptionLookup tripDescriptionLookup) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripUidTracker(eventHandler, tripDescriptionLookup));
    }
}
