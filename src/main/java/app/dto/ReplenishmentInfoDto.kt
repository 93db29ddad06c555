package app.dto

import qa.c_2

/**
 * All three fields are nullable strings defaulting to null.
 */
data class ReplenishmentInfoDto(
    @c_2("Hint") val hint: String? = null,
    @c_2("Currency") val currency: String? = null,
    @c_2("Text") val text: String? = null
)
