/*
 * Stores the given AnalyticsTracker directly in the confirm-code fragment's analytics field, and a
 * null tracker is stored as is.
 */
package com.priravik.priravik.feature.calsavo;

import app.analytics.AnalyticsTracker;

public final class CalsavoConfirmCodeFragmentInjections{
    public static void setFactory(CreateCalsavoConfirmCodeFragment fragment, AnalyticsTracker factory) {
        fragment.analytics = factory;
    }
}
