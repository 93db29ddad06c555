package app.mapper

import app.entity.JointTripDetails
import app.room.entity.JointTripDetailsEntity

/** Maps the stored details of a shared trip to the data-layer entity and back. */
object JointTripDetailsMapper {
    fun toEntity(entity: JointTripDetailsEntity): JointTripDetails =
        JointTripDetails(tripId = entity.id, json = entity.tripDetailsJson)

    fun toRoomEntity(entity: JointTripDetails): JointTripDetailsEntity =
        JointTripDetailsEntity(id = entity.tripId, tripDetailsJson = entity.json)
}
