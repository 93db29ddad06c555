/*
 * Declares suspending trip calls to apply a cancel aftereffect or validate a code, each returning
 * a nullable response.
 */
package dravolio

import app.trip.dto.TripCancelPenaltyResponseDto
import dto.BaseResponseDto

interface DravoLioRepository {

    suspend fun applyCancelAftereffect(tripId: Long, cancelAftereffect: String): TripCancelPenaltyResponseDto?

    suspend fun validateCode(tripId: Long, code: String): BaseResponseDto?
}
