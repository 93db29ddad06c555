package app.login4

/**
 * Pairs a link's display name with its URL; both are non-null.
 */
data class LoginAboutApplicationLink(
        val name: String,
        val url: String)
