/*
 * Supplies a TripScreenView by forwarding the event handler, order interactor and order id
 * supplier, in that order, to AnalyticsModule.INSTANCE.provideOrderAnalytics; a null result throws
 * NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.TripScreenView;
import analytics2.EventHandler;
import app.trips2.OrderInteractor;
import app.domain.notifications.OrderIdSupplier;

public final class TripScreenViewProvider {
    public static TripScreenView provideTripScreenView(EventHandler eventHandler, OrderInteractor orderInteractor, OrderIdSupplier orderIdSupplier) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderAnalytics(eventHandler, orderInteractor, orderIdSupplier));
    }
}
