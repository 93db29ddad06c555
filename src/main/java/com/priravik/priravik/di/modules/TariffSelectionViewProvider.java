/*
 * Supplies a TariffSelectionView by forwarding the event handler, order id supplier and trip
 * lookup to AnalyticsModule.INSTANCE.provideOrderTripTracking.
 */
package com.priravik.priravik.di.modules;

import app.analytics.TariffSelectionView;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;
import app.domain.notifications.TripDescriptionLookup;

public final class TariffSelectionViewProvider {
    public static TariffSelectionView provideTariffSelectionView(EventHandler eventHandler, OrderIdSupplier orderIdSupplier, TripDescriptionLookup tripDescriptionLookup) {
        // The module's result is returned unchanged unless null, which throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOrderTripTracking(eventHandler, orderIdSupplier, tripDescriptionLookup));
    }
}
