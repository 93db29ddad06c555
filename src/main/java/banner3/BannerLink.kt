/*
 * Describes where a banner leads: a URL plus the inside flag.
 */
package banner3

data class BannerLink(
    val url: String,
    val inside: Boolean
)
