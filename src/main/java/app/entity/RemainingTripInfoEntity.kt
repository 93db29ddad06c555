/*
 * Room row keyed by trip_id holding a cycle count and a latitude, longitude and altitude.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column defaults to zero, so an unset position reads as 0.0 rather than null.
 */
@Entity(tableName = "remaining_trip_info")
data class RemainingTripInfoEntity(
    @PrimaryKey
    @ColumnInfo(name = "trip_id")
    val tripId: Long = 0,

    @ColumnInfo(name = "cycles")
    val cycles: Int = 0,

    @ColumnInfo(name = "lat")
    val lat: Double = 0.0,

    @ColumnInfo(name = "lon")
    val lon: Double = 0.0,

    @ColumnInfo(name = "alt")
    val alt: Double = 0.0
)
