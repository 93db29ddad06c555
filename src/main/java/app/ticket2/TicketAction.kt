/*
 * Pairs an action id with its label text.
 */
package app.ticket2

data class TicketAction(val id: String, val label: String)
