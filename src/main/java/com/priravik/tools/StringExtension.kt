package com.priravik.tools

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Text helpers of the screens: server HTML to styled text, joining the non-blank parts of an
 * address or name, and the edit distance the city search matches typed names by.
 */
object StringExtension {

    /** Styled text of the server's HTML; null when there is no text. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned? =
        html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

    /** The parts that are neither null nor blank, joined by [separator]. */
    @JvmStatic
    fun joinIgnoreIfEmpty(separator: String, vararg parts: CharSequence?): String =
        joinIgnoreIfEmpty(separator, parts.asList())

    @JvmStatic
    fun joinIgnoreIfEmpty(separator: String, parts: Collection<CharSequence?>): String =
        parts.filter { !it.isNullOrBlank() }.joinToString(separator)

    /** Levenshtein distance between [a] and [b]. */
    @JvmStatic
    fun distance(a: CharSequence, b: CharSequence): Int {
        val s = a
        val t = b
        var previous = IntArray(t.length + 1) { it }
        var current = IntArray(t.length + 1)
        for (i in 1..s.length) {
            current[0] = i
            for (j in 1..t.length) {
                val cost = if (s[i - 1] == t[j - 1]) 0 else 1
                current[j] = minOf(current[j - 1] + 1, previous[j] + 1, previous[j - 1] + cost)
            }
            val swap = previous
            previous = current
            current = swap
        }
        return previous[t.length]
    }
}
