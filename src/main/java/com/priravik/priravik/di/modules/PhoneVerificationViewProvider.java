package com.priravik.priravik.di.modules;

import app.analytics.PhoneVerificationView;
import analytics2.EventHandler;

public final class PhoneVerificationViewProvider implements du.e_2 {
    /**
     * Built by provideSessionAnalytics from the event handler alone.
     */
    public static PhoneVerificationView providePhoneVerificationView(EventHandler eventHandler) {
        return du.d_2.c(AnalyticsModule.INSTANCE.provideSessionAnalytics(eventHandler));
    }
}
