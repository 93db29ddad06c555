package com.priravik.tools

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Wraps a context so that its resources resolve in another locale.
 */
object ContextWrapperExtension {

    @JvmStatic
    fun wrap(context: Context, locale: Locale): Context? =
        context.createConfigurationContext(
            Configuration(context.resources.configuration).apply { setLocale(locale) }
        )
}
