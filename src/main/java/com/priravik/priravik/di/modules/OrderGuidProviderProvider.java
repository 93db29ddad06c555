/*
 * Supplies an OrderGuidProvider built by LegacyServicesModule.INSTANCE.createOrderIdProvider from
 * the order interactor; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import usecase.address.OrderGuidProvider;
import app.trips2.OrderInteractor;

public final class OrderGuidProviderProvider {
    public static OrderGuidProvider provideOrderGuidProvider(OrderInteractor orderInteractor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createOrderIdProvider(orderInteractor));
    }
}
