/*
 * Room table "settings" holding settings as one optional JSON string under an integer id that
 * defaults to 0.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class SettingsEntity(
    @PrimaryKey
    val id: Int = 0,

    @ColumnInfo(name = "settings_json")
    val settingsJson: String? = null
)
