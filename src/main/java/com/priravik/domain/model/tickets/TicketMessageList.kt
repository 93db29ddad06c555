/*
 * Response model for a ticket's message list, holding optional footer text, permission flags and
 * messages. Each top-level field may be null.
 */
package com.priravik.domain.model.tickets

import androidx.annotation.Keep
import dto.BaseResponseDto
import app.ticket3.TicketDetails

@Keep
data class TicketMessageList(
    val footer: TicketFooter?,
    val flags: TicketFlags?,
    val messages: List<TicketDetails>?
) : BaseResponseDto() {
    @Keep
    data class TicketFlags(
        val canComment: Boolean,
        val canRating: Boolean
    )

    @Keep
    data class TicketFooter(
        val title: String?,
        val text: String?
    )
}
