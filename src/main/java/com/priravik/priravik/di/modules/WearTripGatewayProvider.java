package com.priravik.priravik.di.modules;

import java.util.Set;
import app.wear.WearTripGateway;

public final class WearTripGatewayProvider implements du.e_2 {
    /**
     * The injected set of gateways goes to provideWearManager, which yields one gateway.
     */
    public static WearTripGateway provideWearTripGateway(Set<WearTripGateway> set) {
        return du.d_2.c(WearModuleProviders.instance.provideWearManager(set));
    }
}
