package app.payment

import qa.c_2

/**
 * Nullable with a null default; extractToken turns null into an empty string.
 */
data class TokenizationData(
    @c_2("token") val token: String? = null
)
