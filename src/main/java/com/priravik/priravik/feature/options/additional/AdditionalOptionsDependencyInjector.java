/*
 * Two static setters, each writing one object straight into an AdditionalOptionsActivity field:
 * OptionTracker into eopAnalytics and SearchView into otherPhoneAnalytics, with no null checks.
 */
package com.priravik.priravik.feature.options.additional;

import app.analytics.OptionTracker;
import app.analytics.SearchView;

public final class AdditionalOptionsDependencyInjector {
    public static void setPrimaryDependency(AdditionalOptionsActivity activity, OptionTracker optionTracker) {
        activity.eopAnalytics = optionTracker;
    }

    public static void setSecondaryDependency(AdditionalOptionsActivity activity, SearchView searchView) {
        activity.otherPhoneAnalytics = searchView;
    }
}
