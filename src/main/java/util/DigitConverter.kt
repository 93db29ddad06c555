package util

/**
 * Converts ASCII digits to the Persian digit forms (U+06F0..U+06F9); other characters stay.
 */
object DigitConverter {
    private const val PERSIAN_ZERO = '\u06F0'

    fun toPersianDigits(text: CharSequence): CharSequence =
        buildString(text.length) {
            for (c in text) append(if (c in '0'..'9') PERSIAN_ZERO + (c - '0') else c)
        }
}
