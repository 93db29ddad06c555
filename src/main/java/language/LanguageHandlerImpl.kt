package language

import android.content.Context

/**
 * The language the app shows: the first locale of the app's resource configuration.
 */
class LanguageHandlerImpl(private val context: Context) : LanguageHandler {

    override val currentLanguage: Language
        get() {
            val locale = context.resources.configuration.locales[0]
            return Language(code = locale.language, locale = locale.toLanguageTag())
        }
}
