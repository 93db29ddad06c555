package com.priravik.priravik.di.modules;

import app.analytics.DialogTracker;
import analytics2.EventHandler;
import app.payment.usecase.PaymentMethodSelector;

public final class DialogTrackerProvider implements du.e_2 {
    /**
     * DialogTracker comes from provideOwnedPaymentAnalytics, so search for that factory name
     * rather than guessing it from the type.
     */
    public static DialogTracker provideDialogTracker(EventHandler eventHandler, PaymentMethodSelector paymentMethodSelector) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideOwnedPaymentAnalytics(eventHandler, paymentMethodSelector));
    }
}
