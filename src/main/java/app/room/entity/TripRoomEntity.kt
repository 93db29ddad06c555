/*
 * Room table of trips keyed by id, where isActive is an Int column rather than a Boolean and
 * tripJson holds the serialized trip.
 */
package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TripRoomEntity (
    @PrimaryKey
    val id: String,
    val uid: String,
    val baseId: Int,
    val isActive: Int,
    val createTimestamp: Long?,
    val tripJson: String?
)
