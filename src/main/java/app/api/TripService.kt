/*
 * Suspend calls that list trips as key-value pairs and load one trip's tickets.
 */
package app.api

import app.ticket.TicketListResponseDto
import dto.KeyValueDto

interface TripService {
    suspend fun getTrips(): List<KeyValueDto>
    suspend fun getTripDetails(tripId: Long): TicketListResponseDto
}
