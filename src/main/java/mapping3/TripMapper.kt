package mapping3

import app.trip.dto.TripCancelPenalty
import domain.Trip

fun TripCancelPenalty.toTrip(tripId: Long): Trip {
    // Null texts become empty strings, null buttons give no items, and every item carries tripId.
    return Trip(
        image = image ?: "",
        title = title ?: "",
        subTitle = subtitle ?: "",
        description = description ?: "",
        items = buttons?.map { Trip.TripItem(it.code ?: "", it.title ?: "", tripId) }
            ?: emptyList(),
        tripId = tripId
    )
}
