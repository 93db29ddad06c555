package language

import android.content.Context

/**
 * The language the app shows: the one the user chose, kept in the app's "language" preferences,
 * else the first locale of the app's resource configuration.
 */
class LanguageHandlerImpl(private val context: Context) : LanguageHandler {

    private val prefs by lazy { context.getSharedPreferences(STORE, Context.MODE_PRIVATE) }

    override val currentLanguage: Language
        get() {
            savedLanguage()?.let { return it }
            val locale = context.resources.configuration.locales[0]
            return Language(code = locale.language, locale = locale.toLanguageTag())
        }

    override fun savedLanguage(): Language? {
        val code = prefs.getString(CODE, null) ?: return null
        return Language(code = code, locale = prefs.getString(LOCALE, null) ?: code)
    }

    override fun save(language: Language) {
        prefs.edit().putString(CODE, language.code).putString(LOCALE, language.locale).apply()
    }

    private companion object {
        const val STORE = "language"
        const val CODE = "code"
        const val LOCALE = "locale"
    }
}
