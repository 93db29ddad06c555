package app.pelveria

import qa.c_2

/**
 * These keys start with capitals, unlike the other ticket types; keep that casing.
 */
data class TicketMessageEventDto(
    @c_2("TicketId") val ticketId: Long? = null,
    @c_2("Sender") val sender: TicketUserDto? = null,
    @c_2("Message") val message: Data? = null
) {
    data class Data(
        @c_2("Id") val id: Long? = null,
        @c_2("Text") val text: String? = null,
        @c_2("SentAt") val sentAt: String? = null
    )
}
