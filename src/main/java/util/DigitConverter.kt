package util

/**
 * Converts ASCII digits to the Persian or the Arabic-Indic digit forms; other characters stay.
 */
object DigitConverter {
    private const val PERSIAN_ZERO = '\u06F0'

    fun toPersianDigits(text: CharSequence): CharSequence =
        buildString(text.length) {
            for (c in text) append(if (c in '0'..'9') PERSIAN_ZERO + (c - '0') else c)
        }

    /** The same for the Arabic-Indic digit forms (U+0660..U+0669). */
    fun convertDigits(text: CharSequence): CharSequence =
        buildString(text.length) {
            for (c in text) append(if (c in '0'..'9') '\u0660' + (c - '0') else c)
        }

    /** Whether the text is a non-empty run of digits (of any script) and dots, as a typed date is. */
    fun isValid(text: CharSequence): Boolean =
        text.isNotEmpty() && text.all { it == '.' || Character.isDigit(it) }

    /** The text with the digits of any script turned into ASCII digits; other characters stay. */
    fun toEnglish(text: CharSequence): String? =
        buildString(text.length) {
            for (c in text) append(if (Character.isDigit(c)) '0' + Character.digit(c, 10) else c)
        }
}
