package app.mapper

import app.entity.JointTrip
import app.room.entity.JointTripEntity

/** Maps a stored shared trip row to the data-layer entity and back. */
object JointTripMapper {
    fun toEntity(entity: JointTripEntity): JointTrip =
        JointTrip(orderId = entity.id, orderUID = entity.createTimestamp, json = entity.tripJson)

    fun toRoomEntity(entity: JointTrip): JointTripEntity =
        JointTripEntity(id = entity.orderId, createTimestamp = entity.orderUID, tripJson = entity.json)
}
