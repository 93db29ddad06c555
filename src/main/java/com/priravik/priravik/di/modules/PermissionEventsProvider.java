package com.priravik.priravik.di.modules;

import app.analytics.PermissionEvents;
import app.analytics.PushEvents;
import buildconfig.BuildConfiguration;
import analytics2.EventHandler;
import app.launch.LaunchState;
import app.preferences.PreferenceStorage;

public final class PermissionEventsProvider implements du.e_2 {
    /**
     * Needs an already built PushEvents, so the push events provider must be resolvable first. All
     * five arguments are forwarded in order.
     */
    public static PermissionEvents providePermissionEvents(EventHandler eventHandler, LaunchState launchState, BuildConfiguration buildConfiguration, PreferenceStorage preferenceStorage, PushEvents pushEvents) {
        return du.d_2.c(AnalyticsModule.INSTANCE.providePermissionEvents(eventHandler, launchState, buildConfiguration, preferenceStorage, pushEvents));
    }
}
