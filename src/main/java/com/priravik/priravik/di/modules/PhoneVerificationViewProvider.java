/*
 * Supplies a PhoneVerificationView from AnalyticsModule.INSTANCE.provideUiEvents given the event
 * handler, throwing NullPointerException if that call returns null.
 */
package com.priravik.priravik.di.modules;

import app.analytics.PhoneVerificationView;
import analytics2.EventHandler;

public final class PhoneVerificationViewProvider {
    public static PhoneVerificationView providePhoneVerificationView(EventHandler eventHandler) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideUiEvents(eventHandler));
    }
}
