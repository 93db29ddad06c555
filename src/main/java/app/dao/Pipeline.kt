/*
 * Declares a settings load and save contract whose run default calls prepare before save.
 */
package app.dao

import app.room.entity.SettingsRoomEntity

interface Pipeline {

    suspend fun prepare()

    suspend fun load(): SettingsRoomEntity?

    suspend fun save(data: SettingsRoomEntity)

    suspend infix fun run(data: SettingsRoomEntity) {
        prepare()
        save(data)
    }
}
