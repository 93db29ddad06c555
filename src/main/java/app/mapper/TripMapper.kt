/*
 * Copies the six trip fields one to one between the stored row and the data-layer entity; the two
 * functions mirror each other, so a round trip through both keeps each mapped value.
 */
package app.mapper

import app.entity.TripEntity2
import app.room.entity.TripRoomEntity

/** Maps a stored trip row to the data-layer entity and back. */
object TripMapper {
    /**
     * Field names differ between the two sides: baseId becomes cityId and createTimestamp becomes
     * orderUIDLong.
     */
    fun toEntity(entity: TripRoomEntity): TripEntity2 =
        TripEntity2(
            orderId = entity.id,
            orderUID = entity.uid,
            cityId = entity.baseId,
            isActive = entity.isActive,
            orderUIDLong = entity.createTimestamp,
            orderStatusJson = entity.tripJson,
        )

    fun toRoomEntity(entity: TripEntity2): TripRoomEntity =
        TripRoomEntity(
            id = entity.orderId,
            uid = entity.orderUID,
            baseId = entity.cityId,
            isActive = entity.isActive,
            createTimestamp = entity.orderUIDLong,
            tripJson = entity.orderStatusJson,
        )
}
