package mapper

import app.entity.WebSocketEventEntity
import app.room.entity.WebSocketEventRoomEntity

/** Maps a stored websocket event row to the data-layer entity and back. */
object WebSocketEventMapper {
    fun toEntity(entity: WebSocketEventRoomEntity): WebSocketEventEntity =
        WebSocketEventEntity(guid = entity.guid, timestamp = entity.timestamp)

    fun toRoomEntity(entity: WebSocketEventEntity): WebSocketEventRoomEntity =
        WebSocketEventRoomEntity(guid = entity.guid, timestamp = entity.timestamp)
}
