/*
 * Pairs an optional ticket request with its optional list of results.
 */
package app.ticket2

data class PelveRia(
    val request: TicketRequest?,
    val result: List<TicketResult>?,
)
