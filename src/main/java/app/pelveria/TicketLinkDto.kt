package app.pelveria

import qa.c_2

/**
 * Text and uri may each be null independently; nothing here checks the uri format.
 */
data class TicketLinkDto(
    @c_2("text") val text: String? = null,
    @c_2("uri") val uri: String? = null
)
