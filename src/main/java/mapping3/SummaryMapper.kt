/*
 * Converts a call contact response into a Contact by mapping each method through toDetail.
 */
package mapping3

import app.trip.dto.CallContactResponseDto
import contacts.Contact

fun CallContactResponseDto.toSummary(): Contact {
    return Contact(
        type = type,
        title = title,
        items = methods.map { it.toDetail() }
    )
}
