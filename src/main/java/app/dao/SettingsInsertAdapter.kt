/*
 * Binds a SettingsRoomEntity to an insert-or-replace statement on the settings table, writing id
 * as a Long and settings_json as text, or as SQL NULL when it is absent.
 */
package app.dao

import app.room.entity.SettingsRoomEntity
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Bind statement (`SettingsInsertAdapter.bind(stmt, entity)`).
 */
class SettingsInsertAdapter : EntityInsertAdapter<SettingsRoomEntity>() {

    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `settings` (`id`,`settings_json`) VALUES (?,?)"

    override fun bind(statement: SQLiteStatement, entity: SettingsRoomEntity) {
        statement.bindLong(1, entity.id.toLong())
        val json = entity.settingsJson
        if (json == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, json)
        }
    }
}
