/*
 * Maps the DTO to a Value, resolving its kind from type through fromType and defaulting a missing
 * time interval to an empty string.
 */
package mapping3

import app.trip.dto.GarreRixDto
import domain.Value

fun GarreRixDto.toValue(): Value {
    return Value(
        valueKind = Value.ValueKind.fromType(type),
        time = timeInterval ?: ""
    )
}
