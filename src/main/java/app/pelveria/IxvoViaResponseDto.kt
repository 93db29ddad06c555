package app.pelveria

import qa.c_2

/**
 * Flags and lists are nullable, so null must be treated apart from false or empty.
 */
data class IxvoViaResponseDto(
    @c_2("canPostMessages") val canPostMessages: Boolean? = null,
    @c_2("lastReadMessageId") val lastReadMessageId: Long? = null,
    @c_2("survey") val survey: PelveRiaDto? = null,
    @c_2("messages") val messages: List<TicketMessageDto>? = null,
)
