/*
 * Supplies a SocketEvents, the type SipClientProvider takes, from
 * AnalyticsModule.INSTANCE.provideIntParameterTracker with the event handler and integer
 * parameters; null throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.SocketEvents;
import analytics2.EventHandler;
import app.settings2.IntParameters;

public final class SocketEventsProvider {
    public static SocketEvents provideSocketEvents(EventHandler eventHandler, IntParameters intParameters) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideIntParameterTracker(eventHandler, intParameters));
    }
}
