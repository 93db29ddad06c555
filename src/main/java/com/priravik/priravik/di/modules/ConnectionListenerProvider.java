package com.priravik.priravik.di.modules;

import analytics2.EventHandler;
import app.settings2.IntParameters;
import websocket.ConnectionListener;

public final class ConnectionListenerProvider implements du.e_2 {
    /**
     * Built by provideIntParameterAnalytics, while SocketEvents takes the same inputs through
     * provideIntParameterTracker.
     */
    public static ConnectionListener provideConnectionListener(EventHandler eventHandler, IntParameters intParameters) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideIntParameterAnalytics(eventHandler, intParameters));
    }
}
