/*
 * Room row for a push message keyed by uuid, with message id, delivery timestamp, lifetime in days
 * and raw JSON.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except the key is nullable, so a row can hold only a uuid.
 */
@Entity(tableName = "push_message")
data class PushMessageEntity(
    @PrimaryKey
    val uuid: String = "",

    @ColumnInfo(name = "message_id")
    val messageId: String? = null,

    @ColumnInfo(name = "delivery_timestamp")
    val deliveryTimestamp: Long? = null,

    @ColumnInfo(name = "lifetime_days")
    val lifetimeDays: Int? = null,

    @ColumnInfo(name = "push_message_json")
    val pushMessageJson: String? = null
)
