/*
 * Declares a suspending trip-update request, optionally forced, returning nullable cancel reasons.
 */
package dravolio

import app.trip.dto.TripCancelReasonsResponseDto

interface TripConfirmationRepository {

    suspend fun requestTripUpdate(tripId: Long, isForce: Boolean): TripCancelReasonsResponseDto?
}
