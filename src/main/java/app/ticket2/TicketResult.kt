/*
 * Groups the messages that belong under one anchor message id.
 */
package app.ticket2

data class TicketResult(
    val anchorMessageId: Long,
    val messages: List<PelveRiaMessage>,
)
