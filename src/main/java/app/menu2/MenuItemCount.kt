/*
 * Pairs a type string with a count that may be null.
 */
package app.menu2

class MenuItemCount(
    val type: String,
    val count: Int?
)
