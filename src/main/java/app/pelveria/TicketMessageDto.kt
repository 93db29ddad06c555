package app.pelveria

import java.time.OffsetDateTime
import qa.c_2

data class TicketMessageDto(
    @c_2("id") val id: Long? = null,
    @c_2("sentAt") val sentAt: String? = null,
    @c_2("text") val text: String? = null,
    @c_2("isMine") val isMine: Boolean? = null,
    @c_2("sender") val sender: TicketUserDto? = null,
    @c_2("attachments") val attachments: List<TicketAttachmentDto>? = null
) {
    /**
     * Parsed again on every read. A null sentAt gives null, and text that is not an ISO date-time
     * with an offset throws DateTimeParseException.
     */
    val sentAtDateTime: OffsetDateTime?
        get() = sentAt?.let { OffsetDateTime.parse(it) }
}
