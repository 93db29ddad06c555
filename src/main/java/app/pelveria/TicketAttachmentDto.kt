package app.pelveria

import qa.c_2

/**
 * All fields are optional; details holds nested order data and may be null.
 */
data class TicketAttachmentDto(
    @c_2("type") val type: String? = null,
    @c_2("id") val id: String? = null,
    @c_2("details") val details: TicketOrderDetailsDto? = null
)
