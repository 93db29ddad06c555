package app.database.mapper

import app.entity.SettingsEntity
import app.room.entity.SettingsRoomEntity

/** Maps the stored settings row to the data-layer entity and back. */
object SettingsMapper {
    fun toDomain(entity: SettingsRoomEntity): SettingsEntity =
        SettingsEntity(id = entity.id, settingsJson = entity.settingsJson)

    fun toRoom(entity: SettingsEntity): SettingsRoomEntity =
        SettingsRoomEntity(id = entity.id, settingsJson = entity.settingsJson)
}
