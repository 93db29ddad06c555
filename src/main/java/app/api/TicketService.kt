/*
 * Declares suspend calls to load a ticket's messages, create a ticket and rate a ticket; each
 * returns a nullable result.
 */
package app.api

import app.ticket.TicketIdDto
import app.ticket.TicketMessageListResponseDto
import dto.BaseResponseDto

interface TicketService {
    suspend fun getTicket(ticketId: Long): TicketMessageListResponseDto?
    suspend fun createTicket(
        ticketId: Long?,
        ticketType: Int?,
        text: String?,
        rideId: Long?
    ): TicketIdDto?
    suspend fun submitRating(ticketId: Long, baseId: Int, rating: String): BaseResponseDto?
}
