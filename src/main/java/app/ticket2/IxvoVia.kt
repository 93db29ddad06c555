/*
 * Bundles ticket messages with a posting flag, the last read message id and a nullable PelveRia
 * survey.
 */
package app.ticket2

data class IxvoVia(
    val canPostMessages: Boolean,
    val lastReadMessageId: Long,
    val survey: PelveRia?,
    val messages: List<TicketMessage>
)
