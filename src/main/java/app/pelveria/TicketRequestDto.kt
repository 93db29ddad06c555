package app.pelveria

import qa.c_2

/**
 * Actions may be null or empty; each action carries its own id and label.
 */
data class TicketRequestDto(
    @c_2("text") val text: String? = null,
    @c_2("iconEmoji") val iconEmoji: String? = null,
    @c_2("actions") val actions: List<TicketActionDto>? = null,
)
