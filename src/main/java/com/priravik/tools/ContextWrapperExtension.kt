package com.priravik.tools

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources are in another language.
 */
object ContextWrapperExtension {
    /** A context over the same resources with the locale set, or null when none can be made. */
    fun wrap(context: Context, locale: Locale): Context? {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
