/*
 * Room table "trip_details" keyed by order_id, storing details as one optional JSON string; the
 * key defaults to empty.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trip_details")
data class TripDetailsEntity(
    @PrimaryKey
    @ColumnInfo(name = "order_id")
    val orderId: String = "",
    @ColumnInfo(name = "trip_details_json")
    val tripDetailsJson: String? = null
)
