/*
 * Supplies a DialogTracker by passing the event handler and payment method selector to
 * AnalyticsModule.INSTANCE.provideOwnedPaymentAnalytics and returning the result after a non-null
 * check.
 */
package com.priravik.priravik.di.modules;

import app.analytics.DialogTracker;
import analytics2.EventHandler;
import app.payment.usecase.PaymentMethodSelector;

public final class DialogTrackerProvider {
    public static DialogTracker provideDialogTracker(EventHandler eventHandler, PaymentMethodSelector paymentMethodSelector) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOwnedPaymentAnalytics(eventHandler, paymentMethodSelector));
    }
}
