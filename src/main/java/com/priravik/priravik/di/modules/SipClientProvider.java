/*
 * Supplies a SipClient by forwarding the trips repository, VoIP interactor, socket events and
 * socket message handler, in that order, to
 * LegacyServicesModule.INSTANCE.createWebsocketServiceProvider.
 */
package com.priravik.priravik.di.modules;

import app.analytics.SocketEvents;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import app.trips2.SocketMessageHandler;
import app.trips2.TripsRepository;
import voip.SipClient;

public final class SipClientProvider {
    public static SipClient provideSipClient(TripsRepository tripsRepository, VoIpInteractor voIpInteractor, SocketEvents socketEvents, SocketMessageHandler socketMessageHandler) {
        // A null from that call throws NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createWebsocketServiceProvider(tripsRepository, voIpInteractor, socketEvents, socketMessageHandler));
    }
}
