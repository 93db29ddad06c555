package authcode

import qa.c_2

/**
 * Only description may be null; type and code are non-nullable.
 */
data class AuthCodeErrorDto(
    @field:c_2("type")
    val type: String,
    @field:c_2("code")
    val code: String,
    @field:c_2("description")
    val description: String?
)
