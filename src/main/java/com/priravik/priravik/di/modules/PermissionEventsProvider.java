/*
 * Supplies a PermissionEvents by forwarding five dependencies, the event handler, launch state,
 * build configuration, preference storage and push events, to
 * AnalyticsModule.INSTANCE.provideAppStartAnalytics.
 */
package com.priravik.priravik.di.modules;

import app.analytics.PermissionEvents;
import app.analytics.PushEvents;
import buildconfig.BuildConfiguration;
import analytics2.EventHandler;
import app.launch.LaunchState;
import app.preferences.PreferenceStorage;

public final class PermissionEventsProvider {
    public static PermissionEvents providePermissionEvents(EventHandler eventHandler, LaunchState launchState, BuildConfiguration buildConfiguration, PreferenceStorage preferenceStorage, PushEvents pushEvents) {
        // Any null from the module throws NullPointerException rather than reaching callers.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAppStartAnalytics(eventHandler, launchState, buildConfiguration, preferenceStorage, pushEvents));
    }
}
