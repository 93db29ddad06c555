package com.priravik.priravik.di.modules;

import android.content.Context;
import com.priravik.tools.MobileCellHelper;

public final class MobileCellHelperModule implements du.e_2 {
    /**
     * Unlike the analytics providers, this delegates to WearModuleProviders.instance with the
     * Context.
     */
    public static MobileCellHelper provideMobileCellHelper(Context context) {
        return du.d_2.c(WearModuleProviders.instance.provideMobileCellHelper(context));
    }
}
