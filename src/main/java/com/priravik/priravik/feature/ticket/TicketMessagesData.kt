/*
 * Groups ticket messages with a rating flag and text, matching what TicketAdapter's updateMessages
 * and setRating accept.
 */
package com.priravik.priravik.feature.ticket

import app.ticket3.TicketDetails

data class TicketMessagesData(
    val messages: List<TicketDetails>,
    val rateTicket: Boolean,
    val rateTicketText: String?
)
