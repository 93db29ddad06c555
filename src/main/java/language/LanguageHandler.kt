package language

/**
 * The language the app currently shows.
 */
interface LanguageHandler {
    val currentLanguage: Language
}
