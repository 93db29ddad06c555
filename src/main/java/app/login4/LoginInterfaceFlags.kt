package app.login4

/**
 * logoType is kept as a raw string and not parsed here.
 */
data class LoginInterfaceFlags(
        val logoType: String)
