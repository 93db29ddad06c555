package language

/**
 * A language the app can show: its code ("en") and the locale sent to the backend ("en-US").
 */
data class Language(
    val code: String,
    val locale: String
) {
    companion object {
        /** The language of the app's base resources, which needs no language pack. */
        fun default() = Language(code = "en", locale = "en-US")
    }
}
