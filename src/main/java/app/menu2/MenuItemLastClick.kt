/*
 * Data holder pairing a type string with a Long timestamp, compared by value.
 */
package app.menu2

data class MenuItemLastClick(
    val type: String,
    val timestamp: Long
)
