/*
 * Room table "push_message_details" keyed by type that keeps a show counter, with "unknown" as the
 * default key.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push_message_details")
data class PushMessageDetailsEntity(
    @PrimaryKey
    val type: String = "unknown",

    @ColumnInfo(name = "show_count")
    val showCount: Int = 0
)
