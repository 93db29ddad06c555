package com.priravik.priravik.di.modules;

import usecase.address.OrderGuidProvider;
import app.trips2.OrderInteractor;

public final class OrderGuidProviderProvider implements du.e_2 {
    /**
     * The GUID provider is created by createOrderIdProvider over the order interactor.
     */
    public static OrderGuidProvider provideOrderGuidProvider(OrderInteractor orderInteractor) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createOrderIdProvider(orderInteractor));
    }
}
