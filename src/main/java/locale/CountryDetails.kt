package locale

/**
 * One language the server offers (the settings' DefaultLocale and Locales): its display name, the
 * server's code for it, the language code and the country it belongs to.
 */
data class CountryDetails(
    val name: String,
    val serverCode: String,
    val languageCode: String,
    val countryCode: String,
) {
    companion object {
        /** Stands for a locale the settings do not name; every field is empty. */
        fun empty() = CountryDetails("", "", "", "")
    }
}
