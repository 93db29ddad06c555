/*
 * Supplies a MobileCellHelper from WearModuleProviders.INSTANCE.provideMobileCellHelper and the
 * Android context, throwing NullPointerException on null.
 */
package com.priravik.priravik.di.modules;

import android.content.Context;
import com.priravik.tools.MobileCellHelper;

public final class MobileCellHelperModule {
    public static MobileCellHelper provideMobileCellHelper(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(WearModuleProviders.INSTANCE.provideMobileCellHelper(context));
    }
}
