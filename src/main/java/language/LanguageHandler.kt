package language

/**
 * The language the app currently shows.
 */
interface LanguageHandler {
    val currentLanguage: Language

    /** The language the user chose, or null while the app follows the device's. */
    fun savedLanguage(): Language? = null
}
