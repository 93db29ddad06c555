package com.priravik.priravik.di.modules;

import app.analytics.OptionListener;
import analytics2.EventHandler;
import app.domain.notifications.OrderIdSupplier;

public final class OptionListenerProvider implements du.e_2 {
    /**
     * Built by provideOrderUidTrackingAnalytics from the handler and the order id supplier.
     */
    public static OptionListener provideOptionListener(EventHandler eventHandler, OrderIdSupplier orderIdSupplier) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideOrderUidTrackingAnalytics(eventHandler, orderIdSupplier));
    }
}
