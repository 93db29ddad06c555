/*
 * Pairs display text with a URI string.
 */
package app.ticket2

data class TicketLink(val text: String, val uri: String)
