/*
 * Room table mapping each order id to its trip details serialized as JSON.
 */
package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TripDetailsRoomEntity(
    @PrimaryKey
    val orderId: String,
    val tripDetailsJson: String?,
)
