/*
 * Room row for a trip keyed by id, with uid, base id, an Int active flag, creation timestamp and
 * raw JSON.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only createTimestamp and tripJson may be null; other columns default to empty strings or zero.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey
    val id: String = "",

    @ColumnInfo(name = "uid")
    val uid: String = "",

    @ColumnInfo(name = "base_id")
    val baseId: Int = 0,

    @ColumnInfo(name = "is_active")
    val isActive: Int = 0,

    @ColumnInfo(name = "create_timestamp")
    val createTimestamp: Long? = null,

    @ColumnInfo(name = "trip_json")
    val tripJson: String? = null
)
