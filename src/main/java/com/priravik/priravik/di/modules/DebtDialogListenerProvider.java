/*
 * Supplies a DebtDialogListener by giving the event handler and payment method selector to
 * AnalyticsModule.INSTANCE.provideCachedPaymentAnalytics, then rejecting a null result with
 * NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.debt.DebtDialogListener;
import analytics2.EventHandler;
import app.payment.usecase.PaymentMethodSelector;

public final class DebtDialogListenerProvider {
    public static DebtDialogListener provideDebtDialogListener(EventHandler eventHandler, PaymentMethodSelector paymentMethodSelector) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideCachedPaymentAnalytics(eventHandler, paymentMethodSelector));
    }
}
