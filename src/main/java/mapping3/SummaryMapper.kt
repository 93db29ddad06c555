package mapping3

import app.trip.dto.CallType
import domain.Contact

/**
 * Each method becomes one item, keeping the order of methods.
 */
fun CallType.toSummary(): Contact {
    return Contact(
        type = type,
        title = title,
        items = methods.map { it.toDetail() }
    )
}
