package language

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The language the app currently shows.
 */
interface LanguageHandler {
    val currentLanguage: Language

    /** The locale of the language the app shows. */
    fun getLocale(): Locale = Locale.forLanguageTag(currentLanguage.locale)

    /** The language the user chose, or null while the app follows the device's. */
    fun savedLanguage(): Language? = null

    /** Keeps [language] as the user's choice: [savedLanguage] reads it back, [initialize] applies it at start. */
    fun save(language: Language) {}

    /** At start: the app takes the language the user chose, if any. */
    fun initialize() {
        savedLanguage()?.let { AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(it.locale)) }
    }
}
