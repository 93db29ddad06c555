/*
 * Supplies a Toggleable from LegacyServicesModule.INSTANCE.createLoginActivityChecker and the
 * Android context, throwing NullPointerException on null.
 */
package com.priravik.priravik.di.modules;

import android.content.Context;
import app.scope.Toggleable;

public final class ToggleableProvider {
    public static Toggleable provideToggleable(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createLoginActivityChecker(context));
    }
}
