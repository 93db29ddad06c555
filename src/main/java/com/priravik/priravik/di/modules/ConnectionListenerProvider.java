/*
 * Supplies a ConnectionListener by passing the event handler and integer parameters to
 * AnalyticsModule.INSTANCE.provideIntParameterAnalytics; if that returns null,
 * NullPointerException is thrown instead.
 */
package com.priravik.priravik.di.modules;

import analytics2.EventHandler;
import app.settings2.IntParameters;
import websocket.ConnectionListener;

public final class ConnectionListenerProvider {
    public static ConnectionListener provideConnectionListener(EventHandler eventHandler, IntParameters intParameters) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideIntParameterAnalytics(eventHandler, intParameters));
    }
}
