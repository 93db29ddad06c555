/*
 * Copies an inbox notification between its Room row and the data-layer Notification2, field by
 * field, with no checks or defaults.
 */
package app.mapper

import app.entity.Notification2
import app.room.entity.NotificationEntity

/** Maps a stored inbox notification row to the data-layer entity and back. */
object NotificationMapper {
    /**
     * lifetimeDays becomes inboxLifetime and pushMessageJson becomes json, and nulls pass through
     * unchanged.
     */
    fun toModel(entity: NotificationEntity): Notification2 =
        Notification2(
            uuid = entity.uuid,
            messageId = entity.messageId,
            isShown = entity.isShown,
            deliveryTimestamp = entity.deliveryTimestamp,
            inboxLifetime = entity.lifetimeDays,
            json = entity.pushMessageJson,
        )

    /**
     * Reverses toModel, so toEntity(toModel(row)) carries the same field values as row.
     */
    fun toEntity(model: Notification2): NotificationEntity =
        NotificationEntity(
            uuid = model.uuid,
            messageId = model.messageId,
            isShown = model.isShown,
            deliveryTimestamp = model.deliveryTimestamp,
            lifetimeDays = model.inboxLifetime,
            pushMessageJson = model.json,
        )
}
