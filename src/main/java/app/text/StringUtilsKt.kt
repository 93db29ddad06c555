/*
 * Extension helpers for text and URLs, most falling back to the input when an operation throws.
 */
package app.text

import android.net.Uri

import java.text.Normalizer
import java.util.Locale

/**
 * Only the first character changes, so "élan" becomes "Élan", and an empty string comes back as
 * is.
 */
fun String.capitalize(locale: Locale = Locale.getDefault()): String =
    if (isNotEmpty()) {
        buildString {
            val char = this@capitalize[0]
            append(if (char.isLowerCase()) char.uppercase(locale) else char.toString())
            append(this@capitalize.substring(1))
        }
    } else {
        this@capitalize
    }

/**
 * A null receiver yields null, and a parse or build failure returns the original string.
 */
fun String?.addQueryParameter(name: String, value: String): String? = runCatching {
    this?.let { Uri.parse(it) }?.buildUpon()?.appendQueryParameter(name, value)?.build()?.toString()
}.getOrElse {
    this
}

/**
 * With no dot, indexOf returns -1 and substring throws, so the whole string comes back; "a.b.c"
 * gives "a".
 */
fun String.substringBeforeDot(): String = runCatching { substring(0, indexOf('.')) }.getOrDefault(this)

private val diacriticsRegex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
/**
 * NFD splits "é" into "e" plus a combining mark, which the regex deletes.
 */
fun String.removeDiacritics(): String = runCatching {
    Normalizer.normalize(this, Normalizer.Form.NFD)
}.getOrNull()?.replace(diacriticsRegex, "") ?: this

/**
 * When no letter survives filtering, as in "123", value is returned.
 */
fun String.firstLetterOrDefault(value: String): String = removeUnsupportedChars().firstOrNull { it.isLetter() }?.toString() ?: value

// Keeps letters, marks, digits, punctuation, separators, format characters, surrogates and whitespace.
fun String.removeUnsupportedChars(): String = "[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]".toRegex().replace(this, "")
