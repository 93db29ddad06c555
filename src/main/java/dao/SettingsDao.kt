/*
 * Room DAO treating settings as one row: save replaces on key clash, clear empties the table, and
 * get returns the first row or null.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.SettingsEntity

@Dao
interface SettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: SettingsEntity)

    @Query("DELETE FROM settings")
    suspend fun clear()

    @Query("SELECT * FROM settings LIMIT 1")
    suspend fun get(): SettingsEntity?

}
