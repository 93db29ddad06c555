/*
 * Supplies one WearTripGateway made by WearModuleProviders.INSTANCE.provideWearManager from a set
 * of WearTripGateway instances; null throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import java.util.Set;
import app.wear.WearTripGateway;

public final class WearTripGatewayProvider {
    public static WearTripGateway provideWearTripGateway(Set<WearTripGateway> set) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(WearModuleProviders.INSTANCE.provideWearManager(set));
    }
}
