/*
 * Room table of tariffs keyed by code, each stored as nullable JSON text.
 */
package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TariffRoomEntity(
    @PrimaryKey val code: String,
    val tariffJson: String?,
)
