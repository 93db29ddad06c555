/*
 * Holds a pair of display strings, a title and a subtitle.
 */
package address2

data class Address2(
    val title: String,
    val subtitle: String,
)
