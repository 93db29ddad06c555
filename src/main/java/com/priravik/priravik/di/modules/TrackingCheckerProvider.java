package com.priravik.priravik.di.modules;

import android.content.Context;
import tracking.TrackingChecker;

public final class TrackingCheckerProvider implements du.e_2 {
    /**
     * Built by LegacyServicesModule.createTrackingCheckerProvider from the given Context alone.
     */
    public static TrackingChecker provideTrackingChecker(Context context) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createTrackingCheckerProvider(context));
    }
}
