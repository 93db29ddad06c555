package com.priravik.tools

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources answer in another locale.
 */
object ContextWrapperExtension {
    fun wrap(context: Context, locale: Locale): Context? {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
