/*
 * Converts push message records between the Room row type and the data-layer entity, passing uuid,
 * messageId, deliveryTimestamp and pushMessageJson across unchanged in both directions.
 */
package app.database.mapper

import app.entity.PushMessageEntity
import app.room.entity.PushMessageRoomEntity

/** Maps a stored push message row to the data-layer entity and back. */
object PushMessageMapper {
    fun toDomain(entity: PushMessageRoomEntity): PushMessageEntity =
        PushMessageEntity(
            uuid = entity.uuid,
            messageId = entity.messageId,
            deliveryTimestamp = entity.deliveryTimestamp,
            pushMessageJson = entity.pushMessageJson,
        )

    /**
     * Neither direction parses or alters pushMessageJson; it crosses as the same value it arrived
     * with.
     */
    fun toRoom(entity: PushMessageEntity): PushMessageRoomEntity =
        PushMessageRoomEntity(
            uuid = entity.uuid,
            messageId = entity.messageId,
            deliveryTimestamp = entity.deliveryTimestamp,
            pushMessageJson = entity.pushMessageJson,
        )
}
