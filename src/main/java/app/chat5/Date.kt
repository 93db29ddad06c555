/*
 * A list Item holding a DateSpec, either today or text.
 */
package app.chat5

data class DateItem (
    val date: DateSpec
) : Item
