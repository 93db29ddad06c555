package app.mapper

import app.entity.TripDetailsEntity
import app.room.entity.TripDetailsRoomEntity

/** Maps the stored details of a trip to the data-layer entity and back. */
object TripDetailsMapper {
    fun toEntity(entity: TripDetailsRoomEntity): TripDetailsEntity =
        TripDetailsEntity(orderId = entity.orderId, tripDetailsJson = entity.tripDetailsJson)

    fun toRoomEntity(entity: TripDetailsEntity): TripDetailsRoomEntity =
        TripDetailsRoomEntity(orderId = entity.orderId, tripDetailsJson = entity.tripDetailsJson)
}
