/*
 * Event for a ticket id carrying an optional sender and nested Message, whose sentAt stays a raw
 * string.
 */
package app.ticket2

data class TicketMessageEvent(val ticketId: Long, val sender: Sender?, val message: Message?) {
    data class Message(val id: Long, val text: String, val sentAt: String)
}
