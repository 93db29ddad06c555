/*
 * Ties an attachment id to a TicketType; details may be null.
 */
package app.ticket2

data class TicketAttachment(val type: TicketType, val id: String, val details: TicketOrderDetails?)
