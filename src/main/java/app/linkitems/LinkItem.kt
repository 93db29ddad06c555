/*
 * Groups a custom URL with its title, a type string and a boolean flag.
 */
package app.linkitems

data class LinkItem(
    val customUrl: String,
    val customUrlTitle: String,
    val type: String,
    val isInside: Boolean
)
