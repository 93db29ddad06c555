/*
 * Stores the given AnalyticsTracker directly in the activity's analytics field, and a null tracker
 * is stored as is.
 */
package com.priravik.priravik.feature.calsavo;

import app.analytics.AnalyticsTracker;

public final class CalsavoWalletTopUpMethodInjections{
    public static void setFactory(CalsavoWalletTopUpMethodActivity activity, AnalyticsTracker factory) {
        activity.analytics = factory;
    }
}
