/*
 * Holds a request's text and emoji icon with its available actions.
 */
package app.ticket2

data class TicketRequest(
    val text: String,
    val iconEmoji: String,
    val actions: List<TicketAction>,
)
