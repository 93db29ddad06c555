/*
 * Pairs a name string with a URL string as a value type.
 */
package app.login4

data class AboutApplicationLink(
        val name: String,
        val url: String)
