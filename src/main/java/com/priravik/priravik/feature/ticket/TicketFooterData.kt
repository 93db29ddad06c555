/*
 * Carries a footer title and text, plus flags for posting in closed tickets and for ticket state.
 */
package com.priravik.priravik.feature.ticket

data class TicketFooterData(
    val title: String?,
    val text: String?,
    val canPostInClosedTicket: Boolean,
    val allowBoundTrip: Boolean,
    val isTicketClosed: Boolean
)
