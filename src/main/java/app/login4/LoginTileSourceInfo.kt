/*
 * Holds the style URLs for the day and night login tile source.
 */
package app.login4

data class LoginTileSourceInfo(
    val dayStyleUrl: String,
    val nightStyleUrl: String,
)
