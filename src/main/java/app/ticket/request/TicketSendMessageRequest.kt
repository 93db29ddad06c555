package app.ticket.request

import app.pelveria.TicketAttachmentDto
import qa.c_2

/**
 * Attachment may be null; text is always sent.
 */
data class TicketSendMessageRequest(@c_2("text") val text: String, @c_2("attachment") val attachmentDto: TicketAttachmentDto?)
