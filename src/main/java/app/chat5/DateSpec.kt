/*
 * A date is either the fixed today marker or text.
 */
package app.chat5

sealed interface DateSpec {
    data object TodayDate: DateSpec
    data class TextDate(val value: String): DateSpec
}
