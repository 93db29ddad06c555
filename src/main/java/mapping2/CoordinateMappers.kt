/*
 * Converts between KeyValueDto and KeyValue in both directions, copying key and value unchanged.
 */
package mapping2

import app.linkitems.KeyValue
import dto.KeyValueDto

fun KeyValueDto.toLocation(): KeyValue {
    return KeyValue(
        key = key,
        value = value
    )
}

fun KeyValue.toCoordinates(): KeyValueDto {
    return KeyValueDto(
        key = key,
        value = value
    )
}
