/*
 * Holds an error's type, its code and an optional description.
 */
package auth.model

data class AuthCodeError(
    val type: String,
    val code: String,
    val description: String?,
)
