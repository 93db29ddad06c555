/*
 * Room table "tariffs" keyed by a mutable code, with each tariff stored as optional JSON.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tariffs")
data class TariffEntity(
    @PrimaryKey
    var code: String = "",
    @ColumnInfo(name = "tariff_json")
    val tariffJson: String? = null
)
