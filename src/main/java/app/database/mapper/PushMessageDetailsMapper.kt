package app.database.mapper

import app.entity.PushMessageDetailsEntity
import app.room.entity.PushMessageDetailsEntity as PushMessageDetailsRoomEntity

/** Maps the stored show count of a push type to the data-layer entity and back. */
object PushMessageDetailsMapper {
    fun toDomain(entity: PushMessageDetailsRoomEntity): PushMessageDetailsEntity =
        PushMessageDetailsEntity(type = entity.type, showCount = entity.showCount)

    fun toRoom(entity: PushMessageDetailsEntity): PushMessageDetailsRoomEntity =
        PushMessageDetailsRoomEntity(type = entity.type, showCount = entity.showCount)
}
