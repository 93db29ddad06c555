/*
 * Declares trip calling operations: a non-suspending active check, finishing a trip, and a
 * suspending VoIP status report.
 */
package dravolio

import app.trip.dto.CallTypesResponseDto

interface TripVoipRepository {

    fun isTripActive(tripId: Long): Boolean

    /**
     * Returns nullable call types for the reported status.
     */
    suspend fun reportVoipStatus(
        tripId: Long,
        isVoipConnected: Boolean,
        simCount: Int,
        place: String
    ): CallTypesResponseDto?

    fun finishTrip(tripId: Long)
}
