/*
 * Supplies a TripTokenStore by forwarding the Android context, build configuration, hosts manager,
 * auth interactor and trips repository to LegacyServicesModule.INSTANCE.createPushHandlerProvider.
 */
package com.priravik.priravik.di.modules;

import android.content.Context;
import buildconfig.BuildConfiguration;
import app.hostmanager.HostsManager;
import app.trips2.AuthInteractor;
import app.trips2.TripsRepository;
import app.session.TripTokenStore;

public final class TripTokenStoreProvider {
    public static TripTokenStore provideTripTokenStore(Context context, BuildConfiguration buildConfiguration, HostsManager hostsManager, AuthInteractor authInteractor, TripsRepository tripsRepository) {
        // All five arguments go through unchanged; a null from the module throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createPushHandlerProvider(context, buildConfiguration, hostsManager, authInteractor, tripsRepository));
    }
}
