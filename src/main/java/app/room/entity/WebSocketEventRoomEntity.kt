/*
 * Room table recording web socket event guids with timestamps, so a repeated guid conflicts on the
 * primary key.
 */
package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class WebSocketEventRoomEntity(
    @PrimaryKey
    val guid: String,
    val timestamp: Long
)
