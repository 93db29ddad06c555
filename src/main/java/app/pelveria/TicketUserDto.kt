package app.pelveria

import qa.c_2

/**
 * This is a plain class, not a data class, so equality and hashCode compare identity.
 */
class TicketUserDto(
    @c_2("name") val name: String? = null,
    @c_2(value = "avatarUrl", alternate = ["avatarUri"]) val avatarUrl: String? = null
)
