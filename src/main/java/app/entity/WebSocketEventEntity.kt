/*
 * Room table "websocket_events" keyed by guid with a timestamp; neither field has a default.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "websocket_events")
data class WebSocketEventEntity(
    @PrimaryKey
    val guid: String,
    val timestamp: Long
)
