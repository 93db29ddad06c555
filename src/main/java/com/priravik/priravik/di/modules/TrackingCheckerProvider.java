/*
 * Supplies a TrackingChecker from LegacyServicesModule.INSTANCE.createTrackingCheckerProvider
 * given the Android context; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import android.content.Context;
import app.tracking.TrackingChecker;

public final class TrackingCheckerProvider {
    public static TrackingChecker provideTrackingChecker(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createTrackingCheckerProvider(context));
    }
}
