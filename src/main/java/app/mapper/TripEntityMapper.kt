package app.mapper

import app.entity.TripEntity
import app.room.entity.ArchiveOrderEntity

/** Maps the base id and time of a trip entity to the stored archive date of that base. */
object TripEntityMapper {
    fun toRoomEntity(entity: TripEntity): ArchiveOrderEntity =
        ArchiveOrderEntity(baseId = entity.baseId, timestamp = entity.createTimestamp)
}
