/*
 * Formats doubles for display and checks numbers against optional bounds, where a null bound means
 * unbounded.
 */
package app.text

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun formatDecimal(value: Double): String =
    kotlin.runCatching {
        val format = DecimalFormat("0.##")
        val locale = Locale.getDefault()
        // Bengali and Arabic use ROOT symbols, and the minus sign becomes U+2212. For example,
        // -3.456 gives −3.46, with at most two decimals and no grouping.
        val symbols = DecimalFormatSymbols(
            when (locale.language) {
                "bn",
                "ar" -> Locale.ROOT

                else -> locale
            }
        ).apply {
            minusSign = '\u2212'
        }
        format.decimalFormatSymbols = symbols
        format.isGroupingUsed = false
        format.format(value)
    }.getOrElse { "" }

fun isInRangeFloat(value: Float, min: Float?, max: Float?) = value >= min ?: -Float.MAX_VALUE
        && value <= max ?: Float.MAX_VALUE

fun isInRangeInt(value: Int, min: Int?, max: Int?) = value >= min ?: Int.MIN_VALUE
        && value <= max ?: Int.MAX_VALUE
