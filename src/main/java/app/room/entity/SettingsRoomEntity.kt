/*
 * Holds app settings serialized as one JSON string under an integer id.
 */
package app.room.entity

import androidx.room.PrimaryKey

data class SettingsRoomEntity(
    @PrimaryKey
    val id: Int,
    val settingsJson: String?,
)
