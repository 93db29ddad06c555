/*
 * Room table of position points whose composite key lets one trip hold one latitude, longitude and
 * altitude row per cycles value.
 */
package app.room.entity

import androidx.room.Entity

@Entity(primaryKeys = ["tripId", "cycles"])
data class RemainingTripInfoRoomEntity(
    val tripId: Long,
    val cycles: Int,
    val lat: Double,
    val lon: Double,
    val alt: Double
)
