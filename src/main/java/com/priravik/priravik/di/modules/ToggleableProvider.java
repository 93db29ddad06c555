package com.priravik.priravik.di.modules;

import android.content.Context;
import app.scope.Toggleable;

public final class ToggleableProvider implements du.e_2 {
    /**
     * The Toggleable comes from createLoginActivityChecker and is built from the Context only.
     */
    public static Toggleable provideToggleable(Context context) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createLoginActivityChecker(context));
    }
}
