/*
 * Describes a push message record keyed by uuid, with its body kept as JSON text.
 */
package app.room.entity

import androidx.room.PrimaryKey

data class PushMessageRoomEntity(
    @PrimaryKey
    val uuid: String,
    val messageId: String?,
    val deliveryTimestamp: Long?,
    val pushMessageJson: String?
)
