/*
 * Builds penalty info for a trip, defaults missing texts and button fields to empty strings, and
 * stamps the given tripId on every button and on the result.
 */
package mapping3

import app.trip.dto.TripCancelPenaltyResponseDto
import feature.penalty.model.CancelTripPenaltyInfo

fun TripCancelPenaltyResponseDto.toTrip(tripId: Long): CancelTripPenaltyInfo {
    return CancelTripPenaltyInfo(
        image = image ?: "",
        title = title ?: "",
        subtitle = subtitle ?: "",
        description = description ?: "",
        buttons = buttons?.map { CancelTripPenaltyInfo.PenaltyButton(it.code ?: "", it.title ?: "", tripId) }
            ?: emptyList(),
        tripId = tripId
    )
}
