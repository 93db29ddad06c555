package app.mapper

import app.entity.RemainingTripInfoEntity
import app.room.entity.RemainingTripInfoRoomEntity

/** Maps the stored remaining-time cycles and last location of a trip to the data-layer entity and back. */
object RemainingTripInfoMapper {
    fun toEntity(entity: RemainingTripInfoRoomEntity): RemainingTripInfoEntity =
        RemainingTripInfoEntity(
            tripId = entity.tripId, cycles = entity.cycles, lat = entity.lat, lon = entity.lon, alt = entity.alt,
        )

    fun toRoomEntity(entity: RemainingTripInfoEntity): RemainingTripInfoRoomEntity =
        RemainingTripInfoRoomEntity(
            tripId = entity.tripId, cycles = entity.cycles, lat = entity.lat, lon = entity.lon, alt = entity.alt,
        )
}
