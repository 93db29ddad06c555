package app.pelveria

import qa.c_2

/**
 * Every field is nullable and defaults to null, so an absent key stays null.
 */
data class TicketActionDto(
    @c_2("id") val id: String? = null,
    @c_2("label") val label: String? = null
)
