/*
 * Supplies a CountryPickerTracker built by AnalyticsModule.INSTANCE.provideProfileAnalytics from
 * the event handler and a ProfileAnalytics, the type ProfileAnalyticsProvider supplies; null
 * throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.analytics.CountryPickerTracker;
import analytics.ProfileAnalytics;
import analytics2.EventHandler;

public final class CountryPickerTrackerProvider {
    public static CountryPickerTracker provideCountryPickerTracker(EventHandler eventHandler, ProfileAnalytics profileAnalytics) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideProfileAnalytics(eventHandler, profileAnalytics));
    }
}
