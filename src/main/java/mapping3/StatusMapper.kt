/*
 * Builds a Status2 from cancel reasons; missing information leaves all four texts null, and
 * missing types give an empty reason list.
 */
package mapping3

import app.trip.dto.TripCancelReasonsResponseDto
import domain.Status2

fun TripCancelReasonsResponseDto.toStatus(): Status2 {
    return Status2(
        imageUrl = information?.imageUrl,
        title = information?.title,
        description = information?.subtitle,
        nameButton = information?.buttonCode,
        types = types?.map { Status2.CancelReasonItem(it.key, it.value) } ?: emptyList()
    )
}
