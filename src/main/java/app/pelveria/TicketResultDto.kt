package app.pelveria

import qa.c_2

/**
 * Both the anchor id and the messages are optional, and nothing here ties them together.
 */
data class TicketResultDto(
    @c_2("anchorMessageId") val anchorMessageId: Long? = null,
    @c_2("messages") val messages: List<PelveRiaMessageDto>? = null,
)
